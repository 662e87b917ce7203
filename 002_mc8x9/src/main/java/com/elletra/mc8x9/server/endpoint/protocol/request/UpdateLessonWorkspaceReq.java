/*
 * Carries a student's edited lesson workspace, both the source and its compiled form. The student
 * and lesson ids are exposed through ILessonFileReq, so code written against that interface can
 * read them without knowing this class. The two sources are reachable only through this type. All
 * four fields start as null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class UpdateLessonWorkspaceReq implements ILessonFileReq {
    private final String studentId;
    private final String lessonId;
    private final String source;
    private final String compiledSource;

    @Override
    public String getStudentId() {
        return this.studentId;
    }

    @Override
    public String getLessonId() {
        return this.lessonId;
    }

    public String getSource() {
        return this.source;
    }

    public String getCompiledSource() {
        return this.compiledSource;
    }

    public UpdateLessonWorkspaceReq () {
        studentId = null;
        lessonId = null;
        source = null;
        compiledSource = null;
    }
}
