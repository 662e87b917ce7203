/*
 * Sends a private message to one player by posting a /tell command through a fake player placed at
 * the manipulator. The world must be a WorldServer for the cast to succeed.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class TellCommand extends ImmediateOpCommand<Void> {

	private final String playerName;
	private final String message;
	
	public TellCommand(String playerName, String message) {
		this.playerName = playerName;
		this.message = message;
	}

	@Override
	protected Void canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		Fake8x9Player player = new Fake8x9Player((WorldServer) world, pos, manipulator.isCreativeMode());
		// The message is appended unchanged after the player name and one space.
		WorldUtil.postCommand(player, "/tell " + playerName + " " + this.message);
		return null;
	}
}
