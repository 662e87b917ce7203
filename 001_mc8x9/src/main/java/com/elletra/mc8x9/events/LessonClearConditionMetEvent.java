/*
 * Holds a single studentId and nothing else.
 */
package com.elletra.mc8x9.events;

public class LessonClearConditionMetEvent {

    private final String studentId;

    public LessonClearConditionMetEvent(String studentId) {

        this.studentId = studentId;
    }

    public String getStudentId() {
        return studentId;
    }
}
