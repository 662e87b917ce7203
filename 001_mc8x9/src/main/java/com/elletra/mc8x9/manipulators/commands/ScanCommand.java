/*
 * Reads a 3 by 3 layer of block states around the manipulator, oriented by its facing, and returns
 * them as a list of nine adapters. UP and DOWN shift the whole layer one block above or below; any
 * other direction scans the manipulator's own level. It is an immediate command and changes
 * nothing in the world.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.manipulators.adapters.BlockStateAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ScanCommand extends ImmediateCommand<List<IBlockState>> {
    private final EnumDirection direction;

    public ScanCommand(EnumDirection direction){
        this.direction = direction;
    }

    @Override
    protected List<IBlockState> execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        List<IBlockState> result = new ArrayList<>();
        // Left and right are worked out from the facing, so the rows always run from the
        // manipulator's left to its right.
        EnumFacing right = AdapterUtil.fromIDirection(EnumDirection.RIGHT, tileEntity.getFacing());
        EnumFacing left = AdapterUtil.fromIDirection(EnumDirection.LEFT, tileEntity.getFacing());
        BlockPos front = pos.func_177972_a(tileEntity.getFacing());
        BlockPos center = pos;
        BlockPos back = pos.func_177972_a(tileEntity.getFacing().func_176734_d());
        // The vertical shift is applied to all three row centres before the left and right
        // neighbours are taken, so each of the nine cells moves together.
        if (this.direction.equals(EnumDirection.UP)) {
            front = front.func_177984_a();
            center = center.func_177984_a();
            back = back.func_177984_a();
        }
        else if(this.direction.equals(EnumDirection.DOWN)){
            front = front.func_177977_b();
            center = center.func_177977_b();
            back = back.func_177977_b();
        }
        // The order is fixed: front row, then centre row, then back row, each left to right. Index
        // 4 is the column of the manipulator itself, and index 1 is directly ahead.
        result.add(new BlockStateAdapter(world, front.func_177972_a(left)));
        result.add(new BlockStateAdapter(world, front));
        result.add(new BlockStateAdapter(world, front.func_177972_a(right)));
        result.add(new BlockStateAdapter(world, center.func_177972_a(left)));
        result.add(new BlockStateAdapter(world, center));
        result.add(new BlockStateAdapter(world, center.func_177972_a(right)));
        result.add(new BlockStateAdapter(world, back.func_177972_a(left)));
        result.add(new BlockStateAdapter(world, back));
        result.add(new BlockStateAdapter(world, back.func_177972_a(right)));
        return result;
    }
}
