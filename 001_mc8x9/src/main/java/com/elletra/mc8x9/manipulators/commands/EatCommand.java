/*
 * Eats one unit of a chosen item from the manipulator's inventory and reacts by voice. The item is
 * resolved once at construction, from a name, a numeric id, or an IItemStack's full name and meta.
 * execute finds a slot holding that item and meta, extracts one, plays the place animation, and
 * says a warmer line when the food's colour equals the manipulator's current colour. Returns true
 * only when something was eaten.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EatCommand extends BaseCommand<Boolean> {

	/**
	 * Null when lookup fails, in which case execute reports itemerror instead of throwing.
	 */
	private final Item item;
	private final int meta;

	public EatCommand(final String itemName, final int meta) {
		item = HakkunUtil.getItemByNameOrId(itemName);
		this.meta = meta;
	}

	public EatCommand(final int itemId, final int meta) {
		item = Item.func_150899_d(itemId);
		this.meta = meta;
	}
	
	public EatCommand(IItemStack jsItemStack) {
		item = HakkunUtil.getItemByNameOrId(jsItemStack.getFullName());
		meta = jsItemStack.getMeta();
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		if (item != null) {
			// -1 means no slot holds the item with that meta.
			int slotNo = tileEntity.findItemSlot(item, meta);
			if (slotNo != -1) {
				tileEntity.extractItem(slotNo, 1, false);
				// Only slots numbered 15 and up trigger notifyUpdate here.
				if (slotNo >= 15) {
					tileEntity.notifyUpdate(true);
				}
            	HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.PLACE);
                EnumDyeColor current = tileEntity.getHakkunColor();
            	EnumDyeColor color = HakkunUtil.getFoodColor(item, meta);
            	// A null colour gives the plain line. equals is called on current, so
            	// getHakkunColor must not return null.
            	if (color != null && current.equals(color)) {
            		sayLog(world, tileEntity, "mc8x9.crab.command.eat.yamyam");
            	} else {
            		sayLog(world, tileEntity, "mc8x9.crab.command.eat.yam");
            	}
				return true;
			} else {
        		sayLog(world, tileEntity, "mc8x9.crab.command.eat.notfound");
			}
		} else {
    		sayLog(world, tileEntity, "mc8x9.crab.command.eat.itemerror");
		}

		return false;
	}
}
