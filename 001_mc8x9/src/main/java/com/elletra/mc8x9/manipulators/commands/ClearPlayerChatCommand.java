/*
 * Issues the /clear command for a named player through a fake player placed at the manipulator's
 * position, using the manipulator's creative-mode flag; it returns no value.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class ClearPlayerChatCommand extends ImmediateOpCommand<Void> {

    private final String playerName;

    public ClearPlayerChatCommand(String playerName) {
        this.playerName = playerName;
    }

    @Override
    protected Void canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // The cast assumes a server-side World. The name is appended unchanged, so "abc" yields
        // "/clear abc".
        Fake8x9Player player = new Fake8x9Player((WorldServer) world, pos, this.manipulator.isCreativeMode());
        String buf = "/clear " + this.playerName;
        WorldUtil.postCommand(player, buf);
        return null;
    }
}
