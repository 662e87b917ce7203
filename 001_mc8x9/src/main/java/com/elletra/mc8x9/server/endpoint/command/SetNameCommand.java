/*
 * Renames a manipulator. A crabUuid in the request first becomes the endpoint's selected crab, and
 * the selected manipulator, if it exists, receives the new name. No reply is ever sent.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.SetNameReq;
import com.elletra.mc8x9.utils.Logger;

public class SetNameCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        Logger.debug("onMessage setname");

        final SetNameReq request = gson.fromJson(jsonObject, SetNameReq.class);
        final String playerUuid = request.getPlayerUuid();
        final String crabUuid = request.getCrabUuid();
        final String name = request.getName();

        // When crabUuid is null, the previous selection is renamed instead, so a client can send
        // only a name after an earlier command has chosen the crab.
        if (crabUuid != null) {
            setSelectedCrabUuid(endpoint, crabUuid);
        }

        // An empty lookup, such as a crab that no longer exists, skips the rename without error.
        Craft8x9WebServer.instance().gameClient.findManipulator(getSelectedCrabUuid(endpoint)).ifPresent(
                manipulator -> {
                    manipulator.setName(name);
                }
        );

        return null;
    }
}
