/*
 * Holds a lesson's UI settings: whether to hide the controls and the inventory, and the onlyBlocks
 * list. The student constructor fills onlyBlocks with the student's blocks minus the lesson's deny
 * blocks. The lesson-only constructor puts the deny blocks themselves into onlyBlocks, or leaves
 * it null when the lesson has none.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Student;

import java.util.HashSet;
import java.util.Set;

public class CustomizationVal {
    @SerializedName("onlyBlocks")
    private String[] onlyBlocks;

    @SerializedName("hideControl")
    private boolean hideControl = false;

    @SerializedName("hideInventory")
    private boolean hideInventory = false;

    public CustomizationVal(Lesson lesson, Student student) {
        // Copying into a HashSet collapses duplicates and keeps the removals below from touching
        // the student's own collection. As a result, the order of the final array is not defined.
        Set<String> blocks = new HashSet<>(student.getBlocks());
        this.hideControl = lesson.isHideControl();
        this.hideInventory = lesson.isHideInventory();

        // 拒否ブロックが指定されている場合は、一部ブロックを除外する
        if (lesson.getDenyBlocks() != null) {
            lesson.getDenyBlocks().stream().forEach(deny -> blocks.remove(deny));
        }

        // 空白ブロックを除去する
        blocks.remove("");
        // A HashSet accepts one null element, so this drops it if the student's blocks held one.
        // For example, student blocks {stone, dirt, ""} with deny blocks [dirt] give onlyBlocks
        // [stone].
        blocks.remove(null);

        this.onlyBlocks = blocks.toArray(new String[]{});
    }

    public CustomizationVal(Lesson lesson) {
        this.hideControl = lesson.isHideControl();
        this.hideInventory = lesson.isHideInventory();

        if (lesson.getDenyBlocks() != null) {
            this.onlyBlocks = lesson.getDenyBlocks().toArray(new String[lesson.getDenyBlocks().size()]);
        }
    }

    public String[] getOnlyBlocks() {
        return this.onlyBlocks;
    }

    public void setOnlyBlocks(String[] onlyBlocks) {
        this.onlyBlocks = onlyBlocks;
    }

    public boolean isHideControl() {
        return hideControl;
    }

    public void setHideControl(boolean hideControl) {
        this.hideControl = hideControl;
    }

    public boolean isHideInventory() {
        return hideInventory;
    }

    public void setHideInventory(boolean hideInventory) {
        this.hideInventory = hideInventory;
    }
}
