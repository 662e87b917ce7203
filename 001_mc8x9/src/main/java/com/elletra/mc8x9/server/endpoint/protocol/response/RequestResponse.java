package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class RequestResponse { // TODO: This needs an interface or base methods at least
    private final String requestId;
    private final String cmd;
    private final Object payload;

    /**
     * result must be non-null, since its cmd is copied to the top level here.
     */
    public RequestResponse(String requestId, BaseProtocol result) {
        this.requestId = requestId;
        this.cmd = result.getCmd();
        this.payload = result;
    }
}
