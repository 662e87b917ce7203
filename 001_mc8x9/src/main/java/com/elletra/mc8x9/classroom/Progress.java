/*
 * Records, for one student id, which lesson ids are finished, kept as an ordered list that
 * setFinishedLesson keeps free of duplicates.
 */
package com.elletra.mc8x9.classroom;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Progress implements BaseObject {

    @SerializedName("studentId")
    private final String studentId;
    @SerializedName("finished_lessons")
    private List<String> finishedLessons = new ArrayList<>();

    public Progress(final String id) {
        this.studentId = id;
    }

    public String getId() {
        return this.studentId;
    }

    public boolean isFinished(final String lessonId) {
        return this.finishedLessons.contains(lessonId);
    }

    /**
     * Passing true appends lessonId once, and passing false removes it, so repeating either call
     * changes nothing. The list returned by getFinishedLessons is the live list and skips this
     * duplicate check.
     */
    public void setFinishedLesson(final String lessonId, final boolean b) {

        if (b) {
            if (!this.finishedLessons.contains(lessonId)) {
                this.finishedLessons.add(lessonId);
            }
        } else {
            if (this.finishedLessons.contains(lessonId)) {
                this.finishedLessons.remove(lessonId);
            }
        }

    }

    public List<String> getFinishedLessons() {
        return this.finishedLessons;
    }

}
