/*
 * Runs a server command string on behalf of the manipulator. execute looks up the owner by the
 * tile entity's owner id, builds a Fake8x9Player for the tile entity in the server world, and
 * gives it this command's logger. It then hands the command string to the server's command
 * manager. Returns true once it is dispatched, whatever the command's outcome.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.command.ServerCommandManager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class ExecuteCommand extends BaseCommand<Boolean> {

	private final String command;
	
	public ExecuteCommand(final String command) {
		this.command = command;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
	     
        EntityPlayerMP owner = FMLCommonHandler.instance().getMinecraftServerInstance()
                .func_184102_h().func_184103_al()
                .func_177451_a( tileEntity.getOwnerId() );
        	Fake8x9Player player;
            if (owner != null) {
    	        // The cast to WorldServer means this only runs against a server world.
    	        player = new Fake8x9Player((WorldServer) world, tileEntity);
            } else {
 	            player = new Fake8x9Player((WorldServer) world, tileEntity);
            }
	        player.setLogger(logger);
        	
        	ServerCommandManager scm = (ServerCommandManager) FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h().func_71187_D();
        	// The dispatch result is ignored.
        	scm.func_71556_a(player, command);
		return true;
	}
}
