/*
 * Swaps the contents of two slots in the manipulator's own inventory. The first slot is either
 * given directly or found by searching for an item with a matching meta. Both stacks are read
 * before either is written, and the tile entity is told to update afterwards.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SwapCommand extends BaseCommand<Boolean> {

	private final Item item;
	private final int meta;
	private final int side;
	private final int slotNo;

	/**
	 * In the direct form, fromSlot becomes slotNo and toSlot is stored in side; item stays null,
	 * so execute never searches.
	 */
	public SwapCommand(int fromSlot, int toSlot) {
		this.item = null;
		this.meta = 0;
		this.slotNo = fromSlot;
		this.side = toSlot;
	}

	public SwapCommand(int itemId, int meta, int side) {
		this.item = Item.func_150899_d(itemId);
		this.meta = meta;
		this.side = side;
		this.slotNo = -1;
	}

	public SwapCommand(String itemName, int meta, int side) {
		this.item = Item.func_111206_d(itemName);
		this.meta = meta;
		this.side = side;
		this.slotNo = -1;
	}

	public SwapCommand(IItemStack jsItemStack, int side) {
		this.item = Item.func_111206_d(jsItemStack.getFullName());
		this.meta = jsItemStack.getMeta();
		this.side = side;
		this.slotNo = -1;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		int slotNo = this.slotNo;
		// A slot of -1 means search. A failed search also yields -1, so the command returns false
		// without touching any slot.
		if (slotNo == -1 && this.item != null) {
			slotNo = tileEntity.findItemSlot(this.item, this.meta);
		}
		if (slotNo == -1)
			return false;
		ItemStack newStack = tileEntity.getStackInSlot(slotNo);
		ItemStack oldStack = tileEntity.getStackInSlot(this.side);
		//swap items in slots
		tileEntity.setStackInSlot(slotNo, oldStack);
		tileEntity.setStackInSlot(this.side, newStack);
		tileEntity.notifyUpdate(true);
		return true;
	}
}
