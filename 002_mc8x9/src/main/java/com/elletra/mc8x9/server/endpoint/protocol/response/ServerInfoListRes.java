/*
 * Collects the server-info values out of a list of ServerInfoRes objects, keeping their order.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ServerInfoVal;

import java.util.List;
import java.util.stream.Collectors;

public class ServerInfoListRes extends BaseProtocol {
    private final List<ServerInfoVal> servers;

    public List<ServerInfoVal> getServers() {
        return this.servers;
    }

    public ServerInfoListRes(List<ServerInfoRes> servers) {
        // No type string is passed here, so the base no-argument constructor is used. Each
        // element's value is unwrapped rather than copied.
        this.servers = servers.stream().map(ServerInfoRes::getServer).collect(Collectors.toList());
    }
}
