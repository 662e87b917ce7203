/*
 * Deletes the named mark through the tile entity's delMark and returns true whatever that call
 * does.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class DelMarkCommand extends BaseCommand<Boolean> {

	private String name;
	
	public DelMarkCommand(final String name) {
		this.name = name;
	}


	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		tileEntity.delMark(name);
		return true;
	}
}
