/*
 * Carries the id of a lesson to clone, using the no-argument base constructor; the id starts as
 * null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class LessonCloneReq extends BaseProtocol {
    private final String lessonId;

    public String getLessonId() {
        return this.lessonId;
    }

    public LessonCloneReq () {
        super();
        lessonId = null;
    }
}
