/*
 * Block item for ScoreBlock that is bound to a single dye color, one instance per color. Placing
 * it colors the new block state and, on the server, adds to the placing player's score for that
 * color. The creative tab shows one stack per item, carrying the color's metadata as damage.
 */
package com.elletra.mc8x9.items;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.blocks.ScoreBlock;
import com.elletra.mc8x9.util.ScoreBlockUtil;
import com.elletra.mc8x9.util.ServerUtils;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ScoreItemBlock extends ItemBlock {
	/**
	 * Fixed for the item's lifetime; it drives the registry name, block color, score bucket and
	 * translation key.
	 */
	private EnumDyeColor enumDyeColor;

	public ScoreItemBlock(Block block, EnumDyeColor dyeColor) {
		super(block);
		// The registry name carries the color name, so red gives mc8x9:scoreblock-red.
		this.setRegistryName("mc8x9", "scoreblock-"+dyeColor.func_176610_l());
        func_77655_b(getRegistryName().toString());
		this.enumDyeColor = dyeColor;
		this.func_77637_a(Main.creativeTab);
	}

	@Override
	public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, BlockPos pos, EnumFacing side, float hitX, float hitY, float hitZ, IBlockState newState) {
		// The placed state always takes this item's color, whatever state the caller passed in.
		newState = newState.func_177226_a(ScoreBlock.COLOR, enumDyeColor);
		// The score is raised only on the server, before placement, keyed by the color's metadata,
		// for example 14 for red.
		if(ServerUtils.isServerSide()){
			ScoreBlockUtil.incScore(player, enumDyeColor.func_176765_a());
		}
		return super.placeBlockAt(stack, player, world, pos, side, hitX, hitY, hitZ, newState);
	}

	/**
	 * Lists exactly one stack, with count 1 and damage equal to the color's metadata, when this
	 * item belongs to the requested tab.
	 */
	public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> subItems) {
        if (this.func_194125_a(tab))
        {
			subItems.add(new ItemStack(this, 1, enumDyeColor.func_176765_a()));
        }
    }

	@Override
	public String func_77667_c(ItemStack stack) {
		// Every stack of this item uses the same color key, for example tile.mc8x9:scoreblock-red,
		// regardless of its damage.
		return "tile.mc8x9:scoreblock-"+enumDyeColor.func_176610_l();
    }

	@Override
    public String func_77658_a() {
        // The item-level translation key is taken from the wrapped block.
        return this.field_150939_a.func_149739_a();
    }
}
