/*
 * Presents a game item stack to scripts as read-only properties: item id, display name, registry
 * name, meta, count and whether the item is plantable. The id, registry name and plantable flag
 * come from the stack's item; the rest come from the stack itself.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsItemStack extends JavaScriptableObject {
	@Override
	public String getClassName() {
		return "ItemStack";
	}

	private IItemStack itemStack;

	@JSConstructor
	public JsItemStack() {
	}

	public JsItemStack(IItemStack itemStack) {
		this.itemStack = itemStack;
	}

	/**
	 * Hands the wrapped stack back to Java code.
	 */
	public IItemStack getRaw() {
		return this.itemStack;
	}

	@JSGetter
	public int getId() {
		return itemStack.getItem().getId();
	}

	@JSGetter
	public String getName() {
		return itemStack.getDisplayName();
	}

	@JSGetter
	public String getFullName() {
		return itemStack.getItem().getRegistryName();
	}

	@JSGetter
	public int getMeta() {
		return itemStack.getMeta();
	}

	@JSGetter
	public int getStackSize() {
		return itemStack.getCount();
	}

	@JSGetter
	public boolean isPlantable() {
		return itemStack.getItem().isPlantable();
	}
}
