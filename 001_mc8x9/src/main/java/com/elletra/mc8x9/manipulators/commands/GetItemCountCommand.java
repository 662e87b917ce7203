/*
 * Counts, with no delay, how many of one item with one exact meta value the manipulator's tile
 * entity holds across all of its slots.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class GetItemCountCommand extends ImmediateCommand<Integer> {
    private final Item item;
    private final int meta;

    public GetItemCountCommand(String itemName, int meta) {
        this.item = HakkunUtil.getItemByNameOrId(itemName);
        this.meta = meta;
    }

    public GetItemCountCommand(int itemId, int meta) {
        this.item = Item.func_150899_d(itemId);
        this.meta = meta;
    }
    
    @Override
    protected Integer execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        int count = 0;
        // An item that could not be resolved in the constructor gives a count of 0 rather than a
        // lookup failure.
        if (this.item != null) {
            int slotSize = tileEntity.getSlots();
            for (int i = 0; i < slotSize; i++) {
                ItemStack slot = tileEntity.getStackInSlot(i);
                // Null slots are skipped and meta must match exactly; e.g. stacks of 16 and 5 with
                // meta 0 plus 8 with meta 1 give 21 when meta is 0.
                if (slot != null && slot.func_77973_b().equals(this.item) && slot.func_77960_j() == this.meta) {
                    count += slot.func_190916_E();
                }
            }
        }

        return count;
    }
}
