/*
 * Moves one of a chosen item from the crab into the neighbouring block in the given direction. It
 * goes into that block's inventory when the block has one and accepts it; otherwise it is dropped
 * as an item entity. execute prefers the selected slot when it already holds the right item and
 * meta. Failing that, it searches the whole inventory and reports a put error when nothing
 * matches. The command's duration is fixed at construction from ModConfig.speed.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.InventoryUtil;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class PutItemsCommand extends BaseCommand<Boolean> {
	private final Item item;
	private final int meta;
	private final int toSlot;
	private final EnumDirection direction;
	/**
	 * floor(speed * 0.8), so a speed of 10 gives 8 ticks; returned by getTime.
	 */
	private final int actionTime;

	public PutItemsCommand(EnumDirection direction, int item, int meta, int toSlot) {
		this.direction = direction;
		this.item = Item.func_150899_d(item);
		this.meta = meta;
		this.toSlot = toSlot;
		this.actionTime = (int) Math.floor(ModConfig.speed * 0.8);
	}

	@SuppressWarnings("deprecation")
	public PutItemsCommand(EnumDirection direction, String item, int meta, int toSlot) {
		this.direction = direction;
		this.item = Item.func_111206_d(item);
		this.meta = meta;
		this.toSlot = toSlot;
		this.actionTime = (int) Math.floor(ModConfig.speed * 0.8);
	}

	/**
	 * Tries the target inventory first and drops into the world only when that inventory accepted
	 * nothing; returns true only for the inventory case.
	 */
	private boolean putInventoryOrThrow(World world, BlockPos dropPos, ItemStack putItemStack) {
		// put to tileEntity
		TileEntity tile = world.func_175625_s(dropPos);
		if (tile != null && tile instanceof IInventory) {
			IInventory inventory = InventoryUtil.getActualInventory((IInventory) tile);
			// Offers one item, aimed at toSlot; a count of zero falls through to the drop below.
			int putCount = InventoryUtil.addItemStackToInventory(putItemStack, 1, inventory, this.toSlot);
			if (putCount > 0) {
				return true;
			}
		}
		// put stack or throw
		putItemStack.func_190920_e(putItemStack.func_190916_E() - 1);
		ItemStack drop = putItemStack.func_77946_l();
		drop.func_190920_e(1);
		drop.func_190915_d(5);
		EntityItem entityItem = new EntityItem(world, dropPos.func_177958_n(), dropPos.func_177956_o(), dropPos.func_177952_p(), drop);
		world.func_72838_d(entityItem);
		return false;
	}

	@Override
	public int getTime() {
		return this.actionTime;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		EnumFacing facing = AdapterUtil.fromIDirection(direction, tileEntity.getFacing());
		BlockPos dropPos = pos.func_177967_a(facing, 1);
		boolean ret = false;

		// 持っているアイテムを使う
		int slotNo = tileEntity.getSelectedSlotNo();
		// A negative selected slot means nothing is selected; the command then does nothing and
		// returns false.
		if (slotNo >= 0) {
			ItemStack stackRight = tileEntity.getStackInSlot(slotNo);
			if (!stackRight.func_190926_b() && stackRight.func_77973_b().equals(item) && stackRight.func_77960_j() == meta) {
				putInventoryOrThrow(world, dropPos, stackRight);
				ret = true;
			} else {
				// Falls back to searching every slot; an unresolved item skips the search and goes
				// straight to the error message.
				slotNo = (item != null) ? tileEntity.findItemSlot(item, meta) : -1;
				// そもそも設定したitemが無い場合
				if (slotNo == -1) {
					if (manipulator.canSay(this)) {
						sayLog(world, tileEntity, "mc8x9.crab.command.place.puterror");
					}
					return false;
				}

				ItemStack putItemStack = tileEntity.getStackInSlot(slotNo);
				if (putItemStack != null) {
					putInventoryOrThrow(world, dropPos, putItemStack);
					ret = true;
				}
			}
		}

		// ret is true whenever an item was handed to putInventoryOrThrow, whether it landed in an
		// inventory or on the ground.
		if (ret) {
			HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.PUT);
			tileEntity.notifyUpdate(true);
			return true;
		}
		return false;
	}
}
