/*
 * Copies an item stack into plain fields that scripts read as the "ItemStack" class. The ItemStack
 * constructor reads item, display name, registry id, registry name, meta and count once, so later
 * changes to the stack are not seen. The (Item, meta) constructor fills only item, fullName and
 * meta, and fixes the count at 1.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.RegistryProjections;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.IPlantable;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsItemStack extends JavaScriptableObject {

	private Item item;
	private String name, fullName;
	private int id, meta, stackSize;

	@Override
	public String getClassName() {
		return "ItemStack";
	}

	@JSConstructor
	public JsItemStack() {
	}

	public JsItemStack(Item item, int meta) {
		this.item = item;
		this.fullName = ((ResourceLocation) Item.field_150901_e.func_177774_c(item)).toString();
		this.meta = meta;
		this.stackSize = 1;
	}

	public JsItemStack(ItemStack itemStack) {
		this.item = itemStack.func_77973_b();
		this.name = RegistryProjections.getDisplayName(itemStack);
		this.id = Item.field_150901_e.func_148757_b(itemStack.func_77973_b());
		this.fullName = HakkunUtil.getItemRegName(itemStack.func_77973_b());
		this.meta = itemStack.func_77960_j();
		this.stackSize = itemStack.func_190916_E();
	}

	@JSGetter
	public int getId() {
		return this.id;
	}

	@JSGetter
	public String getName() {
		return name;
	}

	@JSGetter
	public String getFullName() {
		return fullName;
	}

	@JSGetter
	public int getMeta() {
		return meta;
	}

	@JSGetter
	public int getStackSize() {
		return stackSize;
	}

	@JSGetter
	public boolean isPlantable() {
		// Checks the held Item rather than a stored flag, so it is false when item is null, as
		// after the no-arg script constructor.
		return (item instanceof IPlantable);
	}
}
