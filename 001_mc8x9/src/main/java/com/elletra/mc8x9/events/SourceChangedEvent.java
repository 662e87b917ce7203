/*
 * Holds source text for one student and lesson id.
 */
package com.elletra.mc8x9.events;

public class SourceChangedEvent {

    private final String source;
    private final String studentId;
    private final String lessonId;

    /**
     * Parameters run studentId, lessonId, source, unlike the field order, and all are String.
     */
    public SourceChangedEvent(String studentId, String lessonId, String source) {

        this.studentId = studentId;
        this.lessonId = lessonId;
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getLessonId() {
        return lessonId;
    }
}
