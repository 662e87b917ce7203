/*
 * Stand-in for Forge 1.12.2's IItemHandler (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.items;

import net.minecraft.item.ItemStack;

/** Numbered slots of item stacks that items can be put into and taken out of. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Puts the stack into the slot as far as it fits; returns what is left over (simulate: changes nothing). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Takes up to amount items out of the slot and returns them (simulate: changes nothing). */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    /** The most items the slot holds. */
    int getSlotLimit(int slot);
}
