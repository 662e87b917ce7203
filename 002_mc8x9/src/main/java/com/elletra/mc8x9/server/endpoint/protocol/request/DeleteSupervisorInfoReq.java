/*
 * Carries the id of a supervisor to delete; the constructor leaves it null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class DeleteSupervisorInfoReq
{
    private final String supervisorId;

    public String getSupervisorId() {
        return this.supervisorId;
    }

    public DeleteSupervisorInfoReq () {
        supervisorId = null;
    }
}
