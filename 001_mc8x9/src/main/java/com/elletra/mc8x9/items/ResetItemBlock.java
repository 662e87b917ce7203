/*
 * Wraps a block as an item and hands Main.creativeTab to it when constructed.
 */
package com.elletra.mc8x9.items;

import com.elletra.mc8x9.Main;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;

public class ResetItemBlock extends ItemBlock {

	public ResetItemBlock(Block block) {
		super(block);
		func_77637_a(Main.creativeTab);
	}

}
