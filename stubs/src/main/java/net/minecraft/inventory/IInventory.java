/*
 * Stand-in for Minecraft 1.12.2's IInventory (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

/** Numbered slots of item stacks; an empty slot holds ItemStack.field_190927_a. */
public interface IInventory {
    /** getSizeInventory() */
    int func_70302_i_();

    /** isEmpty(): every slot is empty. */
    boolean func_191420_l();

    /** getStackInSlot(index) */
    ItemStack func_70301_a(int index);

    /** setInventorySlotContents(index, stack) */
    void func_70299_a(int index, ItemStack stack);

    /** getInventoryStackLimit() */
    int func_70297_j_();

    /** clear(): empties every slot. */
    void func_174888_l();
}
