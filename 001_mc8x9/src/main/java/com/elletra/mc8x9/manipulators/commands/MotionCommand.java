package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Command: Run Motion Command
 *
 * Run the named animation on the block and return true if it exists,
 * otherwise run the "place" animation and return false
 */
public class MotionCommand extends BaseCommand<Boolean> {
	private final String motionName;

	public MotionCommand(String name) {
		this.motionName = name;
	}

	@Override
	public int getTime() {
		// Fixed delay of 15 whichever animation runs.
		return 15;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		// The cast requires the tile entity to be a TileEntityHakkun; any other type throws
		// ClassCastException.
		TileEntityHakkun.HakkunAnimation animation = ((TileEntityHakkun)tileEntity).getAnimation(this.motionName);
		if (animation != null) {
			HakkunUtil.runAnimation(tileEntity, animation);
			return true;
		}
		else {
			// An unknown name still plays PLACE, but returns false so the caller can tell it was
			// not found.
			HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.PLACE);
		}

		return false;
	}
}
