/*
 * Carries the source text of a lesson file, set once in the constructor.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class LessonFileSourceRes extends BaseProtocol {
    private final String source;

    public LessonFileSourceRes(String source) {
        super();
        this.source = source;
    }
}
