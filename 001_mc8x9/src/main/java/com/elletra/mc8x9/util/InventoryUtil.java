/*
 * Moves item stacks into inventories and compares items and stacks to decide where they can go.
 * The public add methods scan slots, test them with isEmptySlot and with equalsItem or
 * stackEqualExact, then change sizes in place on both the target slot and the incoming stack, so
 * callers see itemStackIn shrink by whatever was moved. The boolean overload passes inputs whose
 * func_77985_e is true to storePartialItemStack, which keeps asking getCanAddSlot for the next
 * usable slot until the input reaches zero or no slot is left. getActualInventory turns a chest
 * with a neighbour into a combined InventoryLargeChest view.
 */
package com.elletra.mc8x9.util;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.utils.Logger;

import javax.annotation.Nullable;

import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryLargeChest;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityChest;

public class InventoryUtil {

	/**
	 * Both null is equal and exactly one null is unequal; two non-null items are equal only when
	 * they agree on func_77647_b(0) and on func_77658_a.
	 */
	public static boolean equalsItem(Item itemA, Item itemB) {
		if (itemA == null && itemB == null) {
			return true;
		} else if (itemA == null && itemB != null) {
			return false;
		} else if (itemA != null && itemB == null) {
			return false;
		} else {
			if (itemA.func_77647_b(0) != itemB.func_77647_b(0)) {
				return false;
			}
			if (!itemA.func_77658_a().equals(itemB.func_77658_a())) {
				return false;
			}
			return true;
		}
	}

	/**
	 * A null stack or one whose func_190916_E is 0 is empty without further checks; any other
	 * stack is empty only if it equals ItemStack.field_190927_a.
	 */
	public static boolean isEmptySlot(ItemStack stack) {
		if (stack == null || stack.func_190916_E() == 0) {
			return true;
		} else {
			return stack.equals(ItemStack.field_190927_a);
		}
	}

	/**
	 * Scans from slot 0 and returns the first slot isEmptySlot accepts, or -1 when none does,
	 * including when there are no slots.
	 */
	public static int getFirstEmptyStack(TileEntityManipulable manipulatable) {
		for (int i = 0; i < manipulatable.getSlots(); i++) {
			ItemStack stack = manipulatable.getStackInSlot(i);
			if (isEmptySlot(stack)) {
				return i;
			}
		}
		return -1;
	}

	// Returns the number of items moved into the inventory; to_slot == -1 searches all slots
	public static int addItemStackToInventory(@Nullable ItemStack itemStackIn, int addSize, @Nullable IInventory inventory, int to_slot) {
		int dropSize = 0;
		// Caps the amount at the input's func_190916_E, and addSize 0 or below means all of it;
		// with a value of 6, addSize 10 gives 6 and addSize 4 gives 4.
		int putSize = (addSize <= 0) ? itemStackIn.func_190916_E() : ((addSize > itemStackIn.func_190916_E()) ? itemStackIn.func_190916_E() : addSize);
		if (to_slot == -1) {
			for (int i = 0; i < inventory.func_70302_i_(); ++i) {
				ItemStack itemStackOut = inventory.func_70301_a(i);
				if (!isEmptySlot(itemStackOut)) {
					// Room is the smaller of the inventory's func_70297_j_ and the slot's
					// func_77976_d, minus what the slot holds, never below 0; limits 64 and 16
					// with 10 present give 6.
					int space = Math.max(0, Math.min(inventory.func_70297_j_(), itemStackOut.func_77976_d()) - itemStackOut.func_190916_E());
					if (stackEqualExact(itemStackOut, itemStackIn)) {
						// Enough room finishes the move and ends the scan; otherwise the slot is
						// filled, putSize drops by the room used, and later slots take the rest.
						if (space >= putSize) {
							itemStackOut.func_190920_e(itemStackOut.func_190916_E() + putSize);
							itemStackIn.func_190920_e(itemStackIn.func_190916_E() - putSize);
							dropSize += putSize;
							break;
						} else {
							itemStackOut.func_190920_e(itemStackOut.func_190916_E() + space);
							itemStackIn.func_190920_e(itemStackIn.func_190916_E() - space);
							dropSize += space;
							putSize -= space;
						}
					}
				} else {
					// The first empty slot reached takes a copy sized to whatever putSize remains,
					// so matching stacks after it are not topped up.
					ItemStack itemstack = itemStackIn.func_77946_l();
					itemstack.func_190920_e(putSize);
					inventory.func_70299_a(i, itemstack);
					itemStackIn.func_190920_e(itemStackIn.func_190916_E() - putSize);
					dropSize += putSize;
					break;
				}
			}
		} else {
			// Only the given slot is tried; if it holds a different stack or has no room, nothing
			// moves and 0 is returned.
			ItemStack itemStackOut = inventory.func_70301_a(to_slot);
			if (!isEmptySlot(itemStackOut)) {
				int space = Math.max(0, Math.min(inventory.func_70297_j_(), itemStackOut.func_77976_d()) - itemStackOut.func_190916_E());
				if (stackEqualExact(itemStackOut, itemStackIn)) {
					if (space >= putSize) {
						itemStackOut.func_190920_e(itemStackOut.func_190916_E() + putSize);
						itemStackIn.func_190920_e(itemStackIn.func_190916_E() - putSize);
						dropSize += putSize;
					} else {
						itemStackOut.func_190920_e(itemStackOut.func_190916_E() + space);
						itemStackIn.func_190920_e(itemStackIn.func_190916_E() - space);
						dropSize += space;
					}
				}
			} else {
				ItemStack itemstack = itemStackIn.func_77946_l();
				itemstack.func_190920_e(putSize);
				inventory.func_70299_a(to_slot, itemstack);
				itemStackIn.func_190920_e(itemStackIn.func_190916_E() - putSize);
				dropSize += putSize;
			}
		}
		return dropSize;
	}

	/**
	 * If the first slot holding the same item per equalsItem is below its func_77976_d, the whole
	 * input goes to insertItem there and that result is returned, even when an empty slot came
	 * earlier. Otherwise a copy fills the earliest empty slot and the input drops to 0. Null,
	 * zero-sized or itemless input, or no usable slot, gives null.
	 */
	public static ItemStack addItemStackToInventoryOne(@Nullable ItemStack itemStackIn, TileEntityManipulable manipulable) {

		if (itemStackIn == null || itemStackIn.func_190916_E() == 0 || itemStackIn.func_77973_b() == null) {
			return null;
		}

		int slot = -1;
		for (int i = 0; i < manipulable.getSlots(); i++) {
			ItemStack itemStack = manipulable.getStackInSlot(i);
			if (isEmptySlot(itemStack)) {
				if (slot == -1) {
					slot = i;
				}
			} else if (equalsItem(itemStack.func_77973_b(), itemStackIn.func_77973_b())) {
				int added = itemStack.func_190916_E();
				if (added < itemStack.func_77976_d()) {
					return manipulable.insertItem(i, itemStackIn, false);
				}
			}
		}
		if (slot >= 0) {
			manipulable.setStackInSlot(slot, itemStackIn.func_77946_l());
			manipulable.getStackInSlot(slot).func_190915_d(5);
			itemStackIn.func_190920_e(0);
			return manipulable.getStackInSlot(slot);
		}
		return null;
	}

	/**
	 * Returns true only when something was placed, and any Throwable is logged and turned into
	 * false. When func_77985_e is false, the whole input needs a single empty slot.
	 */
	public static boolean addItemStackToInventory(@Nullable ItemStack itemStackIn, TileEntityManipulable tileEntityManipulable) {
		try {
			if (itemStackIn != null && itemStackIn.func_190916_E() != 0 && itemStackIn.func_77973_b() != null) {
				if (!itemStackIn.func_77985_e()) {
					int slot = getFirstEmptyStack(tileEntityManipulable);
					if (slot >= 0) {
						tileEntityManipulable.setStackInSlot(slot, itemStackIn.func_77946_l());
						tileEntityManipulable.getStackInSlot(slot).func_190915_d(5);
						itemStackIn.func_190920_e(0);
						return true;
					}
					return false;
				}
				return storePartialItemStack(itemStackIn, tileEntityManipulable);
			}
			return false;
		} catch (Throwable throwable) {
			Logger.error("Add Itemstack to Inventory", throwable);
			return false;
		}
	}

	/**
	 * The four neighbour fields are checked in this order and the first non-null one wins.
	 * Neighbours from field_145992_i and field_145991_k come first in the pair, and the other two
	 * come second. A lone chest or any other inventory is returned unchanged.
	 */
	public static IInventory getActualInventory(IInventory inventory) {
		IInventory iInventory = inventory;
		if (iInventory instanceof TileEntityChest) {
			TileEntityChest tileEntityChest = (TileEntityChest) iInventory;
			if (tileEntityChest.field_145992_i != null)
				iInventory = (new InventoryLargeChest("", tileEntityChest.field_145992_i, tileEntityChest));
			else if (tileEntityChest.field_145990_j != null)
				iInventory = (new InventoryLargeChest("", tileEntityChest, tileEntityChest.field_145990_j));
			else if (tileEntityChest.field_145991_k != null)
				iInventory = (new InventoryLargeChest("", tileEntityChest.field_145991_k, tileEntityChest));
			else if (tileEntityChest.field_145988_l != null)
				iInventory = (new InventoryLargeChest("", tileEntityChest, tileEntityChest.field_145988_l));
		}
		return iInventory;
	}

	/**
	 * Returns false only when no slot is usable at the start. An empty slot takes the rest in one
	 * copy. With func_77976_d 64, a slot holding 60 and an input of 10, space is 4, so the slot
	 * reaches 64, the input drops to 6, and the next slot is searched. A filled slot fails
	 * canMergeStacks, so it is not picked again.
	 */
	private static boolean storePartialItemStack(ItemStack itemStackIn, TileEntityManipulable manipulatable) {
		boolean result = true;
		int stackSize = itemStackIn.func_190916_E();
		int slotNo = getCanAddSlot(itemStackIn, manipulatable);
		if (slotNo == -1) {
			return false;
		} else
			while (stackSize > 0 && slotNo >= 0) {
				int putSize = stackSize;
				ItemStack itemstack = manipulatable.getStackInSlot(slotNo);
				if (isEmptySlot(itemstack)) {
					manipulatable.setStackInSlot(slotNo, itemStackIn.func_77946_l());
					itemStackIn.func_190920_e(0);
					stackSize = 0;
					putSize = 0;
					break;
				} else {
					int space = itemstack.func_77976_d() - itemstack.func_190916_E();
					if (space > stackSize) {
						itemstack.func_190920_e(itemstack.func_190916_E() + stackSize);
						itemStackIn.func_190920_e(0);
						stackSize = 0;
						putSize = 0;
						manipulatable.slotChanged(slotNo);
						return result;
					} else {
						itemstack.func_190920_e(itemstack.func_190916_E() + space);
						itemStackIn.func_190920_e(itemStackIn.func_190916_E() - space);
						putSize -= space;
						stackSize = putSize;
						manipulatable.slotChanged(slotNo);
					}
				}
				slotNo = getCanAddSlot(itemStackIn, manipulatable);
			}
		return result;
	}

	private static boolean canMergeStacks(@Nullable ItemStack stack1, ItemStack stack2) {
		// Mergeable only when stackEqualExact holds, func_77985_e is true, and the slot is below
		// both its func_77976_d and 64.
		return stack1 != null && stackEqualExact(stack1, stack2) && stack1.func_77985_e() && stack1.func_190916_E() < stack1.func_77976_d() && stack1.func_190916_E() < 64;
	}

	/**
	 * Slots are tried in order, and the first one that is either mergeable or empty wins, so an
	 * empty slot can come before a later partial match.
	 */
	private static int getCanAddSlot(ItemStack itemStackIn, TileEntityManipulable manipulatable) {
		for (int i = 0; i < manipulatable.getSlots(); i++) {
			ItemStack stack = manipulatable.getStackInSlot(i);
			if (canMergeStacks(stack, itemStackIn)) {
				return i;
			}
			if (isEmptySlot(stack)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Compares the func_77978_p values: both null is equal, only one null is unequal, and
	 * otherwise equals decides.
	 */
	private static boolean stackEqualTag(ItemStack stack1, ItemStack stack2) {
		if (stack1.func_77978_p() == null && stack2.func_77978_p() == null) {
			return true;
		}
		if (stack1.func_77978_p() == null) {
			return false;
		}
		if (stack2.func_77978_p() == null) {
			return false;
		}
		return stack1.func_77978_p().equals(stack2.func_77978_p());
	}

	private static boolean stackEqualExact(ItemStack stack1, ItemStack stack2) {
		// func_77960_j is compared only when func_77981_g is true on the first stack.
		return stack1.func_77973_b().equals(stack2.func_77973_b()) && (!stack1.func_77981_g() || stack1.func_77960_j() == stack2.func_77960_j()) && stackEqualTag(stack1, stack2);
	}
}
