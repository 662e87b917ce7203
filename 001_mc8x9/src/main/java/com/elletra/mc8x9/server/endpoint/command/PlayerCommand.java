/*
 * Lists players or changes their game mode, depending on the sub-command. "get" returns every
 * player known to the game client as a PlayerVal. "set" picks targets by name, or all players when
 * no name is given, applies the named setting to each and returns their values. Any other
 * sub-command, or a "set" that finds no target, returns null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.helpers.GameType;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.PlayerReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.PlayerRes;
import com.elletra.mc8x9.server.endpoint.values.PlayerVal;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PlayerCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {

        PlayerReq req = gson.fromJson(jsonObject, PlayerReq.class);
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

        IPlayer entityPlayer = getEntityPlayer(endpoint);

        String subCmd = req.getSubCmd();
        // Sub-command names are compared exactly, so "Get" or "SET" fall through to the null
        // return.
        if (subCmd.equals("get")) {
            List<PlayerVal> values = gameClient.getPlayerList()
                                                                 .stream()
                                                                 .map(PlayerVal::new)
                                                                 .collect(Collectors.toList());
            return new PlayerRes(values);
        } else if (subCmd.equals("set")) {
            List<IPlayer> targets = selectPlayer(entityPlayer, req.getPlayerName());
            if (targets.size() > 0) {
                List<PlayerVal> values = new ArrayList<>();

                String setName = req.getName();
                targets.forEach(player -> {
                    // Only the "gamemode" setting is acted on; for any other name each target's
                    // current values are still added to the reply.
                    if (setName.equals("gamemode")) {
                        String newMode = req.getValue();
                        // The values "0", "1" and "3" map to survival, creative and spectator; any
                        // other value leaves the mode as it was.
                        if (newMode.equals("0")) {
                            player.setGameType(GameType.SURVIVAL);
                        } else if (newMode.equals("1")) {
                            player.setGameType(GameType.CREATIVE);
                        } else if (newMode.equals("3")) {
                            player.setGameType(GameType.SPECTATOR);
                        }
                    }
                    values.add(new PlayerVal(player));
                });

                return new PlayerRes(values);
            }
        }
        return null;
    }


    /**
     * A null or empty name selects all players. A name that matches no player gives an empty list,
     * which makes run return null.
     */
    private List<IPlayer> selectPlayer(IPlayer admin, String name) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        List<IPlayer> targets = new ArrayList<>();
        if (name != null && name.length() > 0) {
            IPlayer player = gameClient.getPlayerByName(name);
            if (player != null) {
                targets.add(player);
            }
        } else {
            targets.addAll(gameClient.getPlayerList());
        }
        return targets;
    }
}
