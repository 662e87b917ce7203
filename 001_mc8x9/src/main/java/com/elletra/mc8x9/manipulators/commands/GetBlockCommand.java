/*
 * Reads the block at an offset from the manipulator and wraps it in a BlockStateAdapter, or
 * returns null when the position is rejected.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.manipulators.adapters.BlockStateAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class GetBlockCommand extends ImmediateOpCommand<IBlockState> {
	private final int x;
	private final int y;
	private final int z;
	
	public GetBlockCommand(final int x, final int y, final int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	protected IBlockState canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // y goes up, z goes forward along the raw facing, and x goes along func_176746_e of that
        // facing. For example, x=0, y=1, z=2 is two blocks ahead and one up.
        BlockPos blockpos = pos.func_177967_a(EnumFacing.UP, y).func_177967_a(manipulator.getFacingRaw(), z).func_177967_a(manipulator.getFacingRaw().func_176746_e(), x);
        // Both func_175667_e and WorldUtil.isBlockInWorld must accept the position; otherwise the
        // result is null.
        if (world.func_175667_e(blockpos) && WorldUtil.isBlockInWorld(world, blockpos)) {
        	return new BlockStateAdapter(world, blockpos);
        }
		return null;
	}
}
