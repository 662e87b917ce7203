/*
 * Holds one supervisor-info value for an add request; the no-argument constructor leaves it null,
 * so callers must handle null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.values.SupervisorInfoVal;

public class AddSupervisorInfoReq
{
    private final SupervisorInfoVal supervisor;

    public SupervisorInfoVal getSupervisorInfo() {
        return this.supervisor;
    }

    public AddSupervisorInfoReq () {
        supervisor = null;
    }
}
