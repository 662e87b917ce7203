/*
 * Base item that registers itself under the mc8x9 namespace and, unless showInTab is false,
 * appears in the mod's creative tab.
 */
package com.elletra.mc8x9.items;

import com.elletra.mc8x9.Main;

import net.minecraft.item.Item;

public class ItemBase extends Item {
	public ItemBase(String itemName) {
		this(itemName, true);
	}

	public ItemBase(String itemName, boolean showInTab) {
		setItemName(this, itemName);
		if (showInTab) {
			func_77637_a(Main.creativeTab);
		}
	}

	public static void setItemName(Item item, String itemName) {
		item.setRegistryName("mc8x9", itemName);
        // The translation key reuses the full registry name, so "foo" gives the key mc8x9:foo.
        item.func_77655_b(item.getRegistryName().toString());
	}
}
