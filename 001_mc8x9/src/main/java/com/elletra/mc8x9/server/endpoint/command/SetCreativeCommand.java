/*
 * Turns creative mode on or off for the manipulator named by the request's crabUuid, but only when
 * the endpoint is related to that manipulator. An unknown crab or an unrelated endpoint is ignored
 * without error. No reply is ever sent.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.CreativeReq;
import com.elletra.mc8x9.utils.Logger;

public class SetCreativeCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        Logger.debug("onMessage setcreative");

        final CreativeReq request = gson.fromJson(jsonObject, CreativeReq.class);
        final String playerUuid = request.getPlayerUuid();
        final String crabUuid = request.getCrabUuid();
        final boolean on = request.isOn();

        // The endpoint's selected crab is left unchanged, and only the request's uuid is looked
        // up.
        Craft8x9WebServer.instance().gameClient.findManipulator(crabUuid).ifPresent(
                manipulator -> {
                    if(endpoint.isManipulatorRelated(manipulator)) {
                        manipulator.setCreativeMode(on);
                    }
                }
        );

        return null;
    }
}
