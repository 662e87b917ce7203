/*
 * Lets scripts query an inventory: whether it is empty, its size, the stack in a slot, and the
 * first available slot for an item. Calls forward to the wrapped IInventory. getFirstAvailableSlot
 * accepts an item, a stack, a name or a numeric id, and every form ends in the inventory's lookup
 * by name or by id, each with a meta value.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.interfaces.IInventory;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsInventory extends JavaScriptableObject {

	@Override
	public String getClassName() {
		return "Inventory";
	}

	private final IInventory inventory;

	/**
	 * This script-facing constructor sets no inventory; a usable wrapper comes from the
	 * constructor that takes an IInventory.
	 */
	@JSConstructor
	public JsInventory() {
		inventory = null;
	}

	public JsInventory(IInventory inventory) {
		this.inventory = inventory;
	}

	@Override
	@JSFunction
	public boolean isEmpty() {
		return inventory.isEmpty();
	}

	@JSFunction
	public int getSize() {
		return inventory.getSize();
	}

	@JSFunction
	public JsItemStack getStackInSlot(int index) {
		IItemStack result = inventory.getStackInSlot(index);
		return ScriptUtils.javaToJS(new JsItemStack(result), this);
	}

	@JSFunction
	public static Object getFirstAvailableSlot(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		return dispatch("getFirstAvailableSlot", thisObj, args, funObj);
	}

	public int getFirstAvailableSlot(JsItem item) {
		return getFirstAvailableSlot(item.getId(), 0);
	}

	public int getFirstAvailableSlot(JsItemStack itemStack) {
		return getFirstAvailableSlot(itemStack.getId(), itemStack.getMeta());
	}

	/**
	 * Forms without a meta argument pass meta 0.
	 */
	public int getFirstAvailableSlot(String itemName) {
		return getFirstAvailableSlot(itemName,0);
	}

	public int getFirstAvailableSlot(String itemName, int meta) {
		return inventory.getFirstAvailableSlot(itemName,meta);
	}

	public int getFirstAvailableSlot(int itemId) {
		return getFirstAvailableSlot(itemId, 0);
	}

	public int getFirstAvailableSlot(int itemId, int meta) {
		return inventory.getFirstAvailableSlot(itemId,meta);
	}
}
