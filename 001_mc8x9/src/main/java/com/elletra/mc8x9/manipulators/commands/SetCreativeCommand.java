/*
 * Switches the manipulator's creative mode, but only when its owner is online and opped.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SetCreativeCommand extends ImmediateCommand<Boolean> {

	private final boolean creative;
	
	public SetCreativeCommand(boolean creative) {
		this.creative = creative;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        EntityPlayer player = WorldUtil.findPlayer(world, manipulator.getOwnerId());
        // The mode is set and true is returned only if the owner is found and is an operator. In
        // every other case the mode is left unchanged and false is returned.
        if (player != null && HakkunUtil.isRawPlayerOpped(player)) {
        	manipulator.setCreativeMode(creative);
        	return true;
    	}
		return false;
	}
}
