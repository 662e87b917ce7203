/*
 * Carries the id of a server to delete; the constructor leaves it null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class DeleteServerInfoReq
{
    private final String serverId;

    public String getServerId() {
        return this.serverId;
    }

    public DeleteServerInfoReq () {
        serverId = null;
    }
}
