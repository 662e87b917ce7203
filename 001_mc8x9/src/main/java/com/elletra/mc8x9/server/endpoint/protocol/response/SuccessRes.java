/*
 * Generic acknowledgement with the ack command and nothing else.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class SuccessRes extends BaseProtocol {
    public SuccessRes() {
        super("ack");
    }
}
