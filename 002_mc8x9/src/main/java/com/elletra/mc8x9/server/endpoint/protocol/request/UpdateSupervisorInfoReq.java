/*
 * Pairs a supervisor id with the supervisor-info value to apply to it; both start as null and the
 * getters return them unchanged.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.values.SupervisorInfoVal;

public class UpdateSupervisorInfoReq
{
    private final String supervisorId;
    private final SupervisorInfoVal supervisor;

    public String getSupervisorId() {
        return this.supervisorId;
    }

    public SupervisorInfoVal getSupervisorInfo() {
        return this.supervisor;
    }

    public UpdateSupervisorInfoReq () {
        this.supervisorId = null;
        this.supervisor = null;
    }
}
