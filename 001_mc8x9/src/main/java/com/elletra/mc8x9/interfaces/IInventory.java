package com.elletra.mc8x9.interfaces;

import java.util.List;

/**
 * Slot-indexed inventory contract with size, per-slot stacks, free-slot searches by range or by
 * item name and meta, and a list view.
 */
public interface IInventory {
    boolean isEmpty();

    int getSize();

    IItemStack getStackInSlot(int slot);

    int getFirstAvailableSlot(int start, int stop);

    int getFirstAvailableSlot(String itemName, int meta);

    List<IItemStack> getStackList();
}
