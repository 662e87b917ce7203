/*
 * Turns a manipulable block entity to a new facing and tells the world that its block changed.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SetFacingCommand extends BaseCommand<Void> {

	private final EnumFacing facing;
	
	public SetFacingCommand(EnumFacing facing) {
		this.facing = facing;
	}
	
	@Override
	protected Void execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		// The state is read before the facing changes, so the notify call gets both the old and
		// the new state. Flag 3 both notifies neighbours and sends the change to clients.
		IBlockState oldState = world.func_180495_p(pos);
		tileEntity.setFacing(net.minecraft.util.EnumFacing.func_176739_a((this.facing.getName())));
		world.func_184138_a(pos, oldState, world.func_180495_p(pos), 3);
		
		return null;
	}

}
