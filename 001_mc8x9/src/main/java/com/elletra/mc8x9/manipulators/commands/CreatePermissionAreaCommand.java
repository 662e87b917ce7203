/*
 * Creates a permission area from two corners given relative to the manipulator. canExecute starts
 * from the manipulator's position, offsets it by each relative vector turned to the manipulator's
 * facing, and returns whatever manipulator.createPermissionArea builds from the two absolute
 * corners.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPermissionArea;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.utils.Logger;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class CreatePermissionAreaCommand extends ImmediateOpCommand<IPermissionArea> {

    private final IBlockPos fromRelative;
    private final IBlockPos toRelative;

	public CreatePermissionAreaCommand(IBlockPos fromRelative, IBlockPos toRelative) {
		this.fromRelative = fromRelative;
		this.toRelative = toRelative;
	}

	@Override
	protected IPermissionArea canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		Logger.debug("createPermissionArea");
		// Both corners use the same facing, so the area turns with the manipulator.
		IBlockPos from = AdapterUtil.toBlockPos(pos).offsetRelative(fromRelative, manipulator.getFacing());
		IBlockPos to = AdapterUtil.toBlockPos(pos).offsetRelative(toRelative, manipulator.getFacing());
		return manipulator.createPermissionArea(from, to);
	}
}
