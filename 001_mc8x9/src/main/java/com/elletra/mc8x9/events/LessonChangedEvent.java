/*
 * Reports a lesson change for a student, either with only the student id or with lesson, source
 * and cleared state.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.classroom.Lesson;

public class LessonChangedEvent {

    private final String studentId;
    private final Lesson lesson;
    private final String source;
    private final Boolean cleared;

    /**
     * Short form: lesson, source and cleared are all null, so isCleared returns null and throws
     * NullPointerException if unboxed.
     */
    public LessonChangedEvent(String studentId) {
        this.studentId = studentId;
        this.lesson = null;
        this.source = null;
        this.cleared = null;
    }

    public LessonChangedEvent(String studentId, Lesson lesson, String source, Boolean cleared) {
        this.studentId = studentId;
        this.lesson = lesson;
        this.source = source;
        this.cleared = cleared;
    }

    public String getStudentId() {
        return studentId;
    }

    public Lesson getLesson() {
        return lesson;
    }

    public Boolean isCleared() {
        return cleared;
    }

    public String getSource() {
        return source;
    }
}
