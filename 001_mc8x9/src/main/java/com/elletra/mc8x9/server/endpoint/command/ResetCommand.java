/*
 * Resets the building of the selected manipulator and clears chat for the endpoint's player. A
 * crab UUID in the request first replaces the endpoint's selection, so the reset applies to that
 * crab. run returns null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.CommandReq;
import com.elletra.mc8x9.server.endpoint.protocol.request.StopReq;
import com.elletra.mc8x9.utils.Logger;

public class ResetCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        Logger.debug("onMessage reset");
        StopReq data = gson.fromJson(jsonObject, StopReq.class);
        String crabUuid = data.getCrabUuid();
        if (crabUuid != null) {
            setSelectedCrabUuid(endpoint, crabUuid);
        }

        // A selection that matches no manipulator is skipped without error, and the chat step
        // still runs.
        Craft8x9WebServer.instance().gameClient.findManipulator(getSelectedCrabUuid(endpoint))
                .ifPresent(IManipulator::resetBuilding);

        // Clear chat history.
        if (getEntityPlayer(endpoint) != null) {
            // Chat clearing happens only when the endpoint resolves to a player; the request is
            // parsed a second time here as a CommandReq.
            CommandReq commandReq = gson.fromJson(jsonObject, CommandReq.class);
            commandReq.getPlayerUuid();

            Craft8x9WebServer.instance().gameClient.clearChat(getEntityPlayer(endpoint));
        }
        return null;
    }
}
