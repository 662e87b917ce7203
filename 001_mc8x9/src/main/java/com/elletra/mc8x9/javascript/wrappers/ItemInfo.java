/*
 * Snapshots one item stack's display name, numeric registry id, registry name, metadata and stack
 * size into public fields.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class ItemInfo {
	
	public String name;
	public int id;
	public String fullName;
	public int meta;
	public int stackSize;
	
	/**
	 * Leaves every field at its default: strings null, numbers zero.
	 */
	public ItemInfo() {
		
	}
	
	public ItemInfo(ItemStack itemStack) {
		name = itemStack.func_82833_r();
		id = Item.field_150901_e.func_148757_b(itemStack.func_77973_b());
		fullName = HakkunUtil.getItemRegName(itemStack.func_77973_b());
		meta = itemStack.func_77960_j();
		stackSize = itemStack.func_190916_E();
	}
}
