/*
 * Finds the unique id of one of the requesting user's manipulators by name, outside classroom mode
 * only. The answer is a GetCodeRes that holds the id in its second field on success, or an error
 * message in its third field otherwise.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.GetCodeReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.GetCodeRes;
import com.elletra.mc8x9.utils.Logger;

import java.util.Comparator;
import java.util.Optional;

public class GetUuidCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        GetCodeReq request = gson.fromJson(jsonObject, GetCodeReq.class);

        String name = request.getName();
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        GetCodeRes getCodeRes;

        // Every request in classroom mode is refused, before the name is checked.
        if (Craft8x9WebServer.instance().gameClient.isClassroomMode()) {
            getCodeRes = new GetCodeRes("", "", "This request is invalid.");
        } else {
            if (name == null) {
                Logger.debug("The name does't set. name=%s", name);
                return new GetCodeRes("", "", "Name is required.");
            }

            Optional<String> uuid = Optional.ofNullable(endpoint.getSelectedUserid());
            getCodeRes = uuid.map(playerId -> {
                // Candidates are the user's manipulators whose names start with the given name.
                // The comparator's key is false for an exact match, and false sorts before true,
                // so an exact match wins. If "bob" and "bobby" are owned, asking for "bob" returns
                // "bob", while asking for "bo" returns one of the two.
                Optional<IManipulator> blockManipulator = gameClient.getManipulatorsFor(playerId).stream().filter(m -> m.getName().startsWith(name)).min(Comparator.comparing(m -> !m.getName().equals(name)));

                if (blockManipulator.isPresent()) {
                    return new GetCodeRes("", blockManipulator.get().getUniqueId().toString(), "");
                } else {
                    Logger.debug("BlockManipulator not found. code=%s, uuidByCode=%s", name, name);
                    return new GetCodeRes("", "", "That code is invalid.");
                }
            }).orElse(new GetCodeRes("", "", "Player id is invalid."));
        }

        return getCodeRes;
    }
}
