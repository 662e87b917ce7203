/*
 * Changes one property of the block at a position relative to the manipulator, turned by its
 * facing. canExecute reads the block state there and picks the first property whose name equals
 * propertyName, or simply the first property when propertyName is null. It writes back the state
 * func_177231_a gives for that property. A block with no properties, or none by that name, is left
 * as it is, and null is returned in every case.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class CyclePropertyCommand extends ImmediateOpCommand<Void> {

	private final IBlockPos posRelative;
	private final String propertyName;

	public CyclePropertyCommand(IBlockPos posRelative, String propertyName) {
		this.posRelative = posRelative;
		this.propertyName = propertyName;
	}
	
	@Override
	protected Void canExecute(World world, BlockPos manipulatorPos, TileEntityManipulable tileEntity) {
		BlockPos pos = AdapterUtil.fromIBlockPos(AdapterUtil.toBlockPos(manipulatorPos).
				offsetRelative(posRelative, manipulator.getFacing()));
		IBlockState state = world.func_180495_p(pos);
		if (!state.func_177227_a().isEmpty()) {
			state.func_177227_a()
				.stream()
				.filter(p -> propertyName == null || p.func_177701_a().equals(propertyName))
				.findFirst()
				.ifPresent(p -> world.func_175656_a(pos, state.func_177231_a(p)));
		}
		
		return null;
	}
}
