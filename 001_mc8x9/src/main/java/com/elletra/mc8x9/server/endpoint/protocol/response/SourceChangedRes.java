/*
 * Reports sourceChanged for one student's lesson with the student id, the lesson id and the
 * source, each set once and read through its getter.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class SourceChangedRes extends BaseProtocol {

    private final String studentId;
    private final String lessonId;
    private final String source;

    /**
     * Stores the arguments without checks, so null values reach the getters unchanged.
     */
    public SourceChangedRes(String studentId, String lessonId, String source) {
        super("sourceChanged");
        this.studentId = studentId;
        this.lessonId = lessonId;
        this.source = source;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getSource() {
        return source;
    }
}
