/*
 * Extends Forge's ItemStackHandler with bulk export and import of its stack list, and with a
 * public way to fire the contents-changed hook for one slot.
 */
package com.elletra.mc8x9.tileentity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraftforge.items.ItemStackHandler;

public class CopyableItemStackHandler extends ItemStackHandler {
	
	public CopyableItemStackHandler() {
        super();
    }

    public CopyableItemStackHandler(int size) {
        super(size);
    }

    public CopyableItemStackHandler(NonNullList<ItemStack> stacks) {
        super(stacks);
    }

	public List<ItemStack> copy() {
		ArrayList<ItemStack> t = new ArrayList<>();
		this.stacks.stream().forEach(e -> t.add(e.func_77946_l()));
		return t;
	}
	
	public void slotChanged(int slot) {
		onContentsChanged(slot);
	}
	
	/**
	 * Entries of t are set by index after the clear, so t must not hold more entries than the slot
	 * count. Only slot 0 is reported as changed.
	 */
	public void write(List<ItemStack> t) {
		this.stacks.clear();
		for(int i = 0; i < t.size(); i++)
			stacks.set(i, t.get(i).func_77946_l());
		onContentsChanged(0);
	}
}
