package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Command: Is Blocked
 *
 * Given an enum direction, return TRUE if the position there is outside the world
 * or holds a block that is neither air nor liquid, else FALSE
 */

public class IsBlockedCommand extends ImmediateCommand<Boolean> {
	private final EnumDirection direction;

	public IsBlockedCommand(EnumDirection direction) {
		this.direction = direction;
	}

	@Override
	public int getActionCount() {
		// This check reports an action count of 0.
		return 0;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		// Check out the block in front...
		EnumFacing facing = AdapterUtil.fromIDirection(this.direction, tileEntity.getFacing());
		BlockPos oldPosition = pos;
		BlockPos newPosition = oldPosition.func_177972_a(facing);
		// Outside the world counts as blocked, while air and liquids count as open. MoveCommand
		// adds one more block test and a keep-out check, so this does not always predict a move.
		return (!WorldUtil.isBlockInWorld(world, newPosition) || (!WorldUtil.isLiquidBlock(world, newPosition) && !world.func_175623_d(newPosition)));
	}

}
