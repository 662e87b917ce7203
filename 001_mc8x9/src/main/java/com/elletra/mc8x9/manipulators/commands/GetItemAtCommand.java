/*
 * Reads one slot of the manipulator's tile entity and returns it wrapped in an ItemStackAdapter,
 * with no delay.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.manipulators.adapters.ItemStackAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class GetItemAtCommand extends ImmediateCommand<IItemStack> {
    private final int slotNo;
    
    public GetItemAtCommand(int slotNo) {
        this.slotNo = slotNo;
    }

    @Override
    protected IItemStack execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        ItemStack itemStack = tileEntity.getStackInSlot(this.slotNo);
        // A null slot becomes a zero-count stack of Items.field_190931_a, so the adapter always
        // receives a non-null stack.
        if (itemStack == null) {
            itemStack = new ItemStack(Items.field_190931_a, 0);
        }

        return new ItemStackAdapter(itemStack);
    }
}
