/*
 * Wraps an updated lesson as a LessonInfoVal under lessonUpdated; the value is built once in the
 * constructor and returned by getLesson.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonInfoVal;

public class LessonUpdatedRes extends BaseProtocol {
    private final LessonInfoVal lesson;

    public LessonUpdatedRes(Lesson lesson) {
        super("lessonUpdated");
        this.lesson = new LessonInfoVal(lesson);
    }

    public LessonInfoVal getLesson() {
        return lesson;
    }
}
