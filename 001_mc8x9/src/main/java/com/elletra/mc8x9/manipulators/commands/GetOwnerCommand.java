package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.adapters.PlayerAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Command: Get the adapter of the owner player
 *
 * If the player is not found (probably they are offline) a fake player is used instead:
 * in singleplayer it is built from the first listed player, otherwise it wraps the manipulator.
 */
public class GetOwnerCommand extends ImmediateCommand<IPlayer> {

    @Override
    protected IPlayer execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // Grab the player, lol
        EntityPlayer player = WorldUtil.findPlayer(world, this.manipulator.getOwnerId());
        if (player == null) {
            // Offline owner in singleplayer: the fake player is built from the first player list
            // entry, so that list must not be empty here.
            if (Main.instance.isSinglePlayer()) {
                IPlayer p = Main.instance.getPlayerList().get(0);
                player = new Fake8x9Player((WorldServer)world, p);
            }
            // Reached only outside singleplayer, since the branch above always assigns a player.
            // The fake player then wraps the manipulator.
            if (player == null) {
                player = new Fake8x9Player((WorldServer)world, this.manipulator);
            }
        }

        return new PlayerAdapter(player);
    }

}
