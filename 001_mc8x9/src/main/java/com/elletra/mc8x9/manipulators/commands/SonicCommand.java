/*
 * Measures the free distance in one direction from the manipulator, up to 16 blocks.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SonicCommand extends ImmediateCommand<Integer> {

	private final int max_range = 16;

	private final EnumDirection direction;
	
	public SonicCommand(EnumDirection direction) {
		this.direction = direction;	
	}

	@Override
	protected Integer execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		
		// The requested direction is turned into a world facing relative to the block entity's
		// facing.
		EnumFacing direction = AdapterUtil.fromIDirection(this.direction, tileEntity.getFacing());
		BlockPos oldPosition = pos;

		for (int i = 0; i < max_range; i++) {			
			BlockPos newPosition = oldPosition.func_177972_a(direction);

			// A step counts as open only if it is inside the world and is either liquid or air.
			// For example, with an obstacle on the third step, i=0 and i=1 pass and i=2 fails, so
			// the result is 2.
			if ( (WorldUtil.isBlockInWorld(world, newPosition) && (WorldUtil.isLiquidBlock(world, newPosition) || world.func_175623_d(newPosition)) ) ) {
				oldPosition = newPosition;
			}else{

				return i;
			}
		}

		// -1 means all 16 steps were open.
		return -1;
	}
}
