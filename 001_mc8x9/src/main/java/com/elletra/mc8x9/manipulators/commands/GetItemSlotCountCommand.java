/*
 * Returns, with no delay, the func_190916_E value of the stack in one slot of the manipulator's
 * tile entity, or 0 when that slot holds null.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class GetItemSlotCountCommand extends ImmediateCommand<Integer> {
    private final int slotNo;
    
    public GetItemSlotCountCommand(int slotNo) {
        this.slotNo = slotNo;
    }

    @Override
    protected Integer execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        ItemStack itemStack = tileEntity.getStackInSlot(slotNo);
        return itemStack != null ? itemStack.func_190916_E() : 0;
    }
}
