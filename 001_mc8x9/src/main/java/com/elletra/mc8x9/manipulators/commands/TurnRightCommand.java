/*
 * Turns the manipulator right by calling rotateBlock with false on its block, after starting the
 * TURN animation.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.blocks.BlockManipulable;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class TurnRightCommand extends BaseCommand<Boolean> {

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		IBlockState blockState = world.func_180495_p(pos);
		// The block at pos must be a BlockManipulable, or the cast throws.
		BlockManipulable block = (BlockManipulable) blockState.func_177230_c();
		HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.TURN);
		// The animation has already started even when rotateBlock reports failure.
		return block.rotateBlock(world, pos, false);
	}
}
