/*
 * Takes a snapshot of a player: its name, its UUID as a string, its edit permission, its block
 * coordinates and a numeric game mode. online is set to true for every instance.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;

public class PlayerVal {
    private final String name;
    private final String uuid;
    private final int gamemode;
    private final boolean allowEdit;
    private final int x;
    private final int y;
    private final int z;
    private final boolean online;

    public PlayerVal(IPlayer player) {
        this.name = player.getName();
        this.uuid = player.getUniqueID().toString();

        // Creative takes precedence over spectator: creative gives 1, otherwise spectator gives 3,
        // otherwise the result is 0.
        if (player.isCreative()) {
            gamemode = 1;
        } else {
            if (player.isSpectator()) {
                gamemode = 3;
            } else {
                gamemode = 0;
            }
        }

        this.allowEdit = player.isAllowEdit();

        IBlockPos pos = player.getPos();
        this.x = pos.getX();
        this.y = pos.getY();
        this.z = pos.getZ();

        this.online = true;
    }

}
