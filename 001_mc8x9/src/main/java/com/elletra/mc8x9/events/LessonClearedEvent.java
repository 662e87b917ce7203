/*
 * Records, for one student and lesson id, whether the lesson was cleared.
 */
package com.elletra.mc8x9.events;

public class LessonClearedEvent {

    private final String studentId;
    private final String lessonId;
    /**
     * Primitive boolean, so unlike LessonChangedEvent.isCleared this is never null.
     */
    private final boolean cleared;

    public LessonClearedEvent(String studentId, String lessonId, boolean cleared) {
        this.studentId = studentId;
        this.lessonId = lessonId;
        this.cleared = cleared;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public boolean isCleared() {
        return cleared;
    }
}
