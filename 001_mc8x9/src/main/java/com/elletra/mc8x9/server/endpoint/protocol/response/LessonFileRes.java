/*
 * Wraps one lesson file value in a "lessonfile" response; the value is held as given, not copied.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonFileVal;

public class LessonFileRes extends BaseProtocol {
    private final LessonFileVal file;

    public LessonFileRes(LessonFileVal file) {
        super("lessonfile");
        this.file = file;
    }
}
