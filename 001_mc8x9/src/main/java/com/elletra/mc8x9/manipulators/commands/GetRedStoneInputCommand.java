/*
 * Resolves a side name relative to the tile entity's facing and returns the redstone input on that
 * side, or 0 when the name does not resolve to a facing; unlike the getters, it does not override
 * BaseCommand's timing.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class GetRedStoneInputCommand extends BaseCommand<Integer> {
	private final String side;

	public GetRedStoneInputCommand(String side) {
		this.side = side;
	}

	@Override
	protected Integer execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		EnumFacing facing = HakkunUtil.getFacing(tileEntity.getFacing(), this.side);
		return (facing != null ? tileEntity.getRedstoneInput(facing.func_176745_a()) : 0);
	}
}
