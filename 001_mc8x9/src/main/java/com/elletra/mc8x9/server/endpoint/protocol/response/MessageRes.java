/*
 * Generic message reply; each shorter constructor chains down to the three-argument one and fills
 * every missing argument with null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class MessageRes extends BaseProtocol {

    private final String message;
    private final String type;
    private final String crabUuid;

    /**
     * Gives a message whose fields are all null.
     */
    public MessageRes() {
        this(null);
    }

    public MessageRes(String message) {
        this(message, null);
    }

    /**
     * Leaves crabUuid null, so the message names no crab.
     */
    public MessageRes(final String message, final String type) {
        this(null, message, type);
    }

    public MessageRes(final String crabUuid, final String message, final String type) {
        super("message");
        this.message = message;
        this.type = type;
        this.crabUuid = crabUuid;
    }
}
