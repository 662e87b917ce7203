package com.elletra.mc8x9.gui;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/**
 * The hakkun's inventory screen: its 15 slots in rows of 5 (shown by GuiItemInventory from (64, 25),
 * the selected one marked), then the player's inventory and hotbar below, all 18 pixels apart.
 */
public class ContainerItem extends Container {

	private final TileEntityManipulable tileEntity;

	public ContainerItem(InventoryPlayer inventoryPlayer, TileEntityManipulable tileEntityManipulable) {
		this.tileEntity = tileEntityManipulable;

		// Slot 0..14: row = index / 5, column = index % 5, as GuiItemInventory draws the selection.
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 5; column++) {
				this.func_75146_a(new SlotItemHandler(tileEntityManipulable.getItemStackHandlerMain(),
						row * 5 + column, 65 + 18 * column, 26 + 18 * row));
			}
		}

		// Player inventory 9..35, then the hotbar 0..8.
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				this.func_75146_a(new Slot(inventoryPlayer, 9 + row * 9 + column, 11 + 18 * column, 84 + 18 * row));
			}
		}
		for (int column = 0; column < 9; column++) {
			this.func_75146_a(new Slot(inventoryPlayer, column, 11 + 18 * column, 142));
		}
	}

	@Override
	public boolean func_75145_c(EntityPlayer playerIn) {
		return this.tileEntity.canInteractWith(playerIn);
	}

	/**
	 * Shift-click moves nothing here.
	 */
	@Override
	public ItemStack func_82846_b(EntityPlayer playerIn, int index) {
		return ItemStack.field_190927_a;
	}
}
