package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

/**
 * Sent under "say" with what a crab said.
 */
public class SayRes extends BaseProtocol {
    private final String crabUuid;
    private final String message;

    public SayRes(String crabUuid, String message) {
        super("say");
        this.crabUuid = crabUuid;
        this.message = message;
    }
}
