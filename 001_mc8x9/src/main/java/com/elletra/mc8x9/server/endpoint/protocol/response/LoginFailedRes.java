/*
 * Carries a failed-login reply of a key and a message under loginFailed; the constructor takes the
 * key first, then the message.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class LoginFailedRes extends BaseProtocol {
    private final String message;
    private final String key;

    public LoginFailedRes(String key, String message) {
        super("loginFailed");
        this.message = message;
        this.key = key;
    }
}
