/*
 * Contract for an inventory of item stacks addressed by slot index, with slot search by count or
 * by item id and damage, and a selected slot.
 */
package com.elletra.mc8x9.interfaces;

import java.util.List;

public interface IInventory {
    boolean isEmpty();

    int getSize();

    IItemStack getStackInSlot(int index);

    int getFirstAvailableSlot(int minimumCount, int getSmallest);

    int getFirstAvailableSlot(String itemId, int damage);

    List<IItemStack> getStackList();

    int getSelectedSlotIndex();
}
