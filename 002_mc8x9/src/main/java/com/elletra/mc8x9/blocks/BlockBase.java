package com.elletra.mc8x9.blocks;

import net.minecraft.block.Block;

public class BlockBase {
	/**
	 * The block counterpart of ItemBase.setItemName: the unlocalized name copies the registry
	 * name, so "foo" gives "mc8x9:foo".
	 */
	public static void setBlockName(Block block, String blockName) {
		block.setRegistryName("mc8x9", blockName);
		block.func_149663_c(block.getRegistryName().toString());
	}
}
