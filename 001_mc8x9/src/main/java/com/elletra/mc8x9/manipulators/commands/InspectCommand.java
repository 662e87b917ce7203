package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.manipulators.adapters.BlockStateAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Command: Get the IBlockState of a block in the given direction
 * 
 * Returns the state or null if that position is not in the world.
 */
public class InspectCommand extends ImmediateCommand<IBlockState> {
    private final EnumDirection direction;

    public InspectCommand(EnumDirection direction) {
        this.direction = direction;
    }

    @Override
    protected IBlockState execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // The direction is relative to the manipulator's facing, so the same direction reaches
        // different blocks as it turns.
        EnumFacing facing = AdapterUtil.fromIDirection(this.direction, tileEntity.getFacing());
        BlockPos newPosition = pos.func_177972_a(facing);
        // Positions outside the world give null, so callers must check before reading the state.
        return WorldUtil.isBlockInWorld(world, newPosition) ? new BlockStateAdapter(world, newPosition) : null;
    }

}
