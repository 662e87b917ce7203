/*
 * Builds the "accept" reply for a supervisor login. It carries the supervisor's group id and a
 * value for every manipulator the game client currently reports.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.HakkunVal;

import java.util.List;
import java.util.stream.Collectors;

public class SupervisorLoginRes extends BaseProtocol {
    private final String supervisorGroup;
    private final List<HakkunVal> entities;

    public SupervisorLoginRes(Supervisor supervisor) {
        super("accept");

        IGameClient modClient = Craft8x9WebServer.instance().gameClient;
        supervisorGroup = supervisor.getGroup().getId();
        // The list is taken once, at construction. Manipulators added or removed later are not
        // reflected.
        entities = modClient.getManipulators().stream()
            .map(HakkunVal::new)
            .collect(Collectors.toList());
    }
}
