/*
 * Holds one server-info value for an add request; the constructor leaves it null, so readers must
 * handle null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.values.ServerInfoVal;

public class AddServerInfoReq
{
    private final ServerInfoVal server;

    public ServerInfoVal getServerInfo() {
        return this.server;
    }

    public AddServerInfoReq () {
        server = null;
    }
}
