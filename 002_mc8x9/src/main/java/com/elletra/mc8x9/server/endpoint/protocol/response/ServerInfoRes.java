/*
 * Converts a cloud Server into a "serverInfo" message. The server's getters are read once, in the
 * constructor, into a single ServerInfoVal.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.cloud.Server;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ServerInfoVal;

public class ServerInfoRes extends BaseProtocol {
    private final ServerInfoVal server;

    public ServerInfoVal getServer() {
        return this.server;
    }

    public ServerInfoRes(Server server) {
        super("serverInfo");
        // Argument order must match the ServerInfoVal constructor: id, name, url, capacity, active
        // flag, supervisors, students.
        this.server = new ServerInfoVal(
            server.getId(),
            server.getName(),
            server.getUrl(),
            server.getCapacity(),
            server.isActive(),
            server.getSupervisors(),
            server.getStudents()
        );
    }
}
