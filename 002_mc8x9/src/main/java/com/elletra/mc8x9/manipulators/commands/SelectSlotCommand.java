/*
 * Sets the crab's selected inventory slot, which PutItemsCommand and SoundCommand read; it reports
 * success without checking the number.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SelectSlotCommand extends BaseCommand<Boolean> {

	private int slotNo;

	public SelectSlotCommand(int slotNo) {
		this.slotNo = slotNo;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {

		tileEntity.setSelectedSlotNo(this.slotNo);

		return true;
	}

}
