/*
 * Describes an update to one server: its id, its new info value, and three sets of student ids to
 * activate, reassign or deactivate. Each getter returns the stored object itself, so a caller that
 * changes a returned set changes this request. The constructor sets every field to null, so any
 * set may be absent rather than empty.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.values.ServerInfoVal;

import java.util.Set;

public class UpdateServerInfoReq
{
    private final String serverId;
    private final ServerInfoVal server;
    /**
     * These three sets are independent; nothing here stops one id from appearing in more than one
     * of them.
     */
    private final Set<String> studentsToActivate;
    private final Set<String> studentsToReassign;
    private final Set<String> studentsToDisactivate;

    public String getServerId() {
        return this.serverId;
    }

    public ServerInfoVal getServerInfo() {
        return this.server;
    }

    public Set<String> getStudentsToActivate() {
        return this.studentsToActivate;
    }

    public Set<String> getStudentsToReassign() {
        return this.studentsToReassign;
    }

    public Set<String> getStudentsToDisactivate() {
        return this.studentsToDisactivate;
    }

    public UpdateServerInfoReq () {
        this.serverId = null;
        this.server = null;
        this.studentsToActivate = null;
        this.studentsToReassign = null;
        this.studentsToDisactivate = null;
    }
}
