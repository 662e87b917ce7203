/*
 * Changes a property of the block next to the manipulator, in a direction relative to its facing.
 * Outside creative mode the property is always "facing". In creative mode the name given at
 * construction is used, and a null name means the block's first property. The state func_177231_a
 * gives is written back and true is returned; a block without the property is left alone and false
 * is returned.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class FlickCommand extends BaseCommand<Boolean> {

	private final EnumDirection direction;
	private final String propertyName;

	public FlickCommand(final EnumDirection direction) {
		this.direction = direction;
		propertyName = null;
	}
	
	public FlickCommand(EnumDirection direction, String propertyName) {
		this.direction = direction;
		this.propertyName = propertyName;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		EnumFacing flipFacing = AdapterUtil.fromIDirection(direction, tileEntity.getFacing());
		// This local hides the field. For example, a command built with "powered" still targets
		// "facing" outside creative mode.
		String propertyName = !manipulator.isCreativeMode() ? "facing" : this.propertyName;
		
		BlockPos flipPos = pos.func_177972_a(flipFacing);
		IBlockState state = world.func_180495_p(flipPos);
        // The animation plays even when nothing changes.
        HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.USE_RIGHT);
        // クリエ以外は基本で向き操作
        boolean result[] = new boolean[] { false };
		if (state != null) {
			if (!state.func_177227_a().isEmpty()) {
				state.func_177227_a()
					.stream()
					.filter(p -> propertyName == null || p.func_177701_a().equals(propertyName))
					.findFirst()
					.ifPresent(p -> {
						world.func_175656_a(flipPos, state.func_177231_a(p));
						result[0] = true;
					});
			}
		}
		
		return result[0];
	}

}
