/*
 * Teleports a named player to fixed coordinates by posting a /tp command as a fake player at the
 * manipulator, using the manipulator's creative mode.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class TeleportPlayerCommand extends ImmediateOpCommand<Void> {

	private final IBlockPos pos;
	private final String playerName;

	public TeleportPlayerCommand(IBlockPos pos, String playerName) {
		this.pos = pos;
		this.playerName = playerName;
	}

	@Override
	protected Void canExecute(World world, BlockPos manipulatorPos, TileEntityManipulable tileEntity) {
		Fake8x9Player player = new Fake8x9Player((WorldServer) world, manipulatorPos, manipulator.isCreativeMode());
		// The name and coordinates are joined with single spaces, so player p1 sent to (1, 2, 3)
		// gives "/tp p1 1 2 3".
		String buf = "/tp " + this.playerName + " " + this.pos.getX() + " " + this.pos.getY() + " " + this.pos.getZ();
		WorldUtil.postCommand(player, buf);
		return null;
	}
}
