/*
 * Stone block in the creative tab whose drop item is picked at random from a list of diamond
 * items.
 */
package com.elletra.mc8x9.blocks;

import com.elletra.mc8x9.Main;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.Item;

public class LuckyBlock extends Block {

	public LuckyBlock() {
		super(Material.field_151576_e);
		BlockBase.setBlockName(this,"luckyBlock");
		func_149647_a(Main.creativeTab);
		func_149649_H();
	}

    @Override
    public int func_149745_a(Random rand) {
        // Returns a constant 3 whatever rand yields.
        return 3;
    }

	@Override
	//ドロップアイテムの設定
	public Item func_180660_a(IBlockState state, Random rand, int fortune) {
		System.out.println("block breaked");
		//アイテムのset
		String[] itemArray = new String[] {"DIAMOND","DIAMOND_SWORD", "DIAMOND_PICKAXE", "DIAMOND_AXE", "DIAMOND_PICKAXE", "DIAMOND_HELMET"};
		Random rnd = new Random();

	    // n runs from 0 to 5, matching the six entries; DIAMOND_PICKAXE appears twice, so it comes
	    // up twice as often as each other name.
	    int n = rnd.nextInt(6);

		System.out.println("rnd"+n);
		return Item.func_111206_d(itemArray[n]);
	}
}
