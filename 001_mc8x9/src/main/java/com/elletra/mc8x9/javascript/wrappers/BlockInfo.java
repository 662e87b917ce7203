/*
 * Snapshots a block's numeric registry id, display name, registry name and metadata into public
 * fields, from a bare Block or from the state at a world position, optionally also copying every
 * slot of an inventory into ItemInfo entries.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockInfo {
	
	public int id;
	public String name;
	public String fullName;
	public int meta;
	public boolean isAir;
	public boolean isLiquid;
	public boolean isBreakable;
	
	/**
	 * Stays null unless the inventory constructor is used.
	 */
	public ItemInfo[] inventory;
	
	public BlockInfo(Block block) {
		id = Block.field_149771_c.func_148757_b(block);
		name = block.func_149732_F();
		fullName = block.getRegistryName().toString();
		// A bare Block carries no state, so meta is fixed at 0.
		meta = 0;
	}
	
	public BlockInfo(World world, BlockPos blockPos) {
		IBlockState blockState = world.func_180495_p(blockPos);
		id = Block.field_149771_c.func_148757_b(blockState.func_177230_c());
		Block block = blockState.func_177230_c();
		name = HakkunUtil.getBlockName(world, blockPos);
		fullName = block.getRegistryName().toString();
		meta = block.func_176201_c(blockState);
		
	}
	
	public BlockInfo(World world, BlockPos blockPos, IInventory chest) {
		this(world, blockPos);
		// One entry per slot, empty slots included, so array indexes match slot numbers.
		inventory = new ItemInfo[chest.func_70302_i_()];
		for (int i=0; i<chest.func_70302_i_(); i++) {
			ItemStack itemStack = chest.func_70301_a(i);
			inventory[i] = new ItemInfo(itemStack);
		}
	}
	
	@Override
	public String toString() {
		String result = "Name: "+name+" ID: "+id+" Full name: "+fullName+" Meta: "+meta;
		return result;
	}

}
