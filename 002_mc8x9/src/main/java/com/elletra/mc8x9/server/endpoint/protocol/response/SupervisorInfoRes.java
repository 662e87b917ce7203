/*
 * Builds a "supervisorInfo" message from an id, a group id and a classroom id. These can be given
 * directly or read from a Supervisor.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.SupervisorInfoVal;

public class SupervisorInfoRes extends BaseProtocol {
    private final SupervisorInfoVal supervisor;

    public SupervisorInfoVal getSupervisor() {
        return this.supervisor;
    }

    public SupervisorInfoRes(String id, String group, String classroomId) {
        super("supervisorInfo");
        this.supervisor = new SupervisorInfoVal(id, group, classroomId);
    }

    /**
     * Only the group's id is stored, not the group itself.
     */
    public SupervisorInfoRes(Supervisor supervisor) {
        this(supervisor.getId(), supervisor.getGroup().getId(), supervisor.getClassroomId());
    }
}
