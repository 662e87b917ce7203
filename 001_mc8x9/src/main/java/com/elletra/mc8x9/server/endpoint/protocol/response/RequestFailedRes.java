/*
 * Carries a failed-request reply of a key and a message under requestFailed; the key comes first.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class RequestFailedRes extends BaseProtocol {
    private final String message;
    private final String key;

    public RequestFailedRes(String key, String message) {
        super("requestFailed");
        this.message = message;
        this.key = key;
    }
}
