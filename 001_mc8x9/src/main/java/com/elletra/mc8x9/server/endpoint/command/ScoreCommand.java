/*
 * Handles score sub-commands for the player tied to the endpoint. "reset" clears that player's
 * scores through the game client and sends no reply. "get" returns a ScoreRes listing 16 numbered
 * scores. Any other sub-command returns null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.ScoreReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.ScoreRes;
import com.elletra.mc8x9.server.endpoint.values.ScoreVal;

import java.util.ArrayList;
import java.util.List;

public class ScoreCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        final ScoreReq request = gson.fromJson(jsonObject, ScoreReq.class);
        final IPlayer entityPlayer = getEntityPlayer(endpoint);

        // The sub-command must be present, because equals is called on it.
        if(request.getSubCmd().equals("reset"))
        {
            Craft8x9WebServer.instance().gameClient.resetScore(entityPlayer);
        }
        else if(request.getSubCmd().equals("get"))
        {
            return createRes(entityPlayer);
        }

        return null;
    }

    private ScoreRes createRes(IPlayer entityPlayer) {
        final ScoreRes scoreRes = new ScoreRes();
        final List<ScoreVal> values = new ArrayList<>();
        // Reads slots 0 through 15, and each ScoreVal pairs the slot index with that player's
        // score. For example, slot 3 holding 7 becomes ScoreVal(3, 7).
        for (int i = 0; i < 16; i++) {
            final int score = Craft8x9WebServer.instance().gameClient.getScore(entityPlayer, i);
            values.add(new ScoreVal(i, score));
        }
        scoreRes.setEntities(values);
        return scoreRes;
    }
}
