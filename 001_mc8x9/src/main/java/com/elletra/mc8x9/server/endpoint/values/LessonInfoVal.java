/*
 * Extends LessonVal with a stage id, a spawn point, the rollback, creative, reset and share flags,
 * and the reward blocks. The constructor first fills the base through LessonVal(Lesson), so
 * customization is the lesson-only form, and then copies these extra settings. The private
 * constructor leaves every added field at its default: null or false.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.Lesson;

import java.util.HashSet;
import java.util.Set;

public class LessonInfoVal extends LessonVal {

    @SerializedName("stageId")
    private String stageId = null;

    /**
     * Boxed Integer, so it can be null, which is also its default.
     */
    @SerializedName("spawnPoint")
    private Integer spawnPoint = null;

    @SerializedName("autoRollback")
    private boolean autoRollback = false;

    @SerializedName("creativeMode")
    private boolean creativeMode = false;

    @SerializedName("forceReset")
    private boolean forceReset = false;

    @SerializedName("shareMode")
    private boolean shareMode = false;

    @SerializedName("reward")
    private Set<String> reward = null;

    private LessonInfoVal() {}

    public LessonInfoVal(Lesson lesson) {
        super(lesson);
        this.stageId = lesson.getStageId();
        this.spawnPoint = lesson.getSpawnPoint();
        this.autoRollback = lesson.isAutoRollback();
        this.creativeMode = lesson.isCreativemode();
        this.forceReset = lesson.isForceReset();
        this.shareMode = lesson.isShareMode();
        // A lesson with no reward gives an empty set rather than null. Otherwise the reward's own
        // block set is kept as returned, without a copy here.
        this.reward = lesson.getReward() != null ? lesson.getReward().getBlocks() : new HashSet<>();
    }



    public String getStageId() {
        return stageId;
    }

    public Integer getSpawnPoint() {
        return spawnPoint;
    }

    public boolean isCreativeMode() {
        return this.creativeMode;
    }

    public boolean isAutoRollback() {
        return autoRollback;
    }

    public boolean isForceReset() {
        return forceReset;
    }

    public boolean isShareMode() {
        return shareMode;
    }

    public Set<String> getReward() {
        return reward;
    }
}
