/*
 * Sets the redstone output level on one side of a manipulable block entity. The side name is
 * resolved relative to the block entity's current facing.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SetRedStoneOutputCommand extends ImmediateCommand<Boolean> {

	private final String side;
	private final int level;
	
	public SetRedStoneOutputCommand(String side, int level) {
		this.side = side;
		this.level = level;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		EnumFacing facing = HakkunUtil.getFacing(tileEntity.getFacing(), side);
		// A side name that cannot be resolved returns false and leaves all outputs unchanged.
		// Otherwise the facing's index selects the output slot.
		if (facing != null) {
			tileEntity.setRedStoneOutput(facing.func_176745_a(), level);
			return true;
		}
		return false;
	}
}
