/*
 * Builds the accept reply for a player login. It asks the game client singleton for the player and
 * for the manipulators owned by the player's UUID string, and turns each manipulator into a
 * HakkunVal. The file and module lists come from the caller and are stored as given.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.FileVal;
import com.elletra.mc8x9.server.endpoint.values.HakkunVal;
import com.elletra.mc8x9.server.endpoint.values.ModuleVal;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class PlayerLoginRes extends BaseProtocol {
    private final String uuid;
    private final String name;
    private final boolean isOp;
    private final int hakkunCount; // TODO: not sure we need that in a per player perspective..
    private final List<HakkunVal> entities;
    private final List<FileVal> files;
    private final List<ModuleVal> modules;

    public PlayerLoginRes(UUID playerId, List<FileVal> fileValListForUser, List<ModuleVal> moduleValListForUser) {
        super("accept");

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        // getPlayer may return null; the checks below then leave name null and isOp false.
        IPlayer player = gameClient.getPlayer(playerId);


        String playerUuid = playerId.toString();
        gameClient.getConfig();

        this.uuid = playerUuid;
        this.name = player != null ? player.getName() : null;
        this.isOp = player != null && player.isOp();
        // The same collection feeds both the count and the entity list, so hakkunCount always
        // equals the size of entities.
        final Collection<IManipulator> hakkuns = gameClient.getManipulatorsFor(playerUuid);
        this.hakkunCount = hakkuns.size();
        this.entities = hakkuns.stream().map(HakkunVal::new).collect(Collectors.toList());
        this.files = fileValListForUser;
        this.modules = moduleValListForUser;
    }
}
