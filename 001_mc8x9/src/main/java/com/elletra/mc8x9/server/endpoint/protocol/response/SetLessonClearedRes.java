/*
 * Bare acknowledgement with the ack command and no fields of its own.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class SetLessonClearedRes extends BaseProtocol {

    public SetLessonClearedRes() {
        super("ack");
    }
}
