/*
 * Wraps a block as an inventory item and lists it in the mod's creative tab.
 */
package com.elletra.mc8x9.items;

import com.elletra.mc8x9.Main;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;

public class HomeItemBlock extends ItemBlock {
	public HomeItemBlock(Block block) {
		super(block);
		this.func_77637_a(Main.creativeTab);
	}
}
