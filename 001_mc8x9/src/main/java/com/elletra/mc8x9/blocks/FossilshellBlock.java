/*
 * Stone block in the mod's creative tab that needs pickaxe level 3 to harvest; breaking it drops
 * the item of Blocks.HAKKUN instead of itself.
 */
package com.elletra.mc8x9.blocks;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.init.Blocks;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.Item;

/**
 * FossilshellBlock
 * fossilshell(化石がらのようななにか)のblock．
 *
 */
public class FossilshellBlock extends Block {
    public FossilshellBlock() {
        super(Material.field_151576_e);
        BlockBase.setBlockName(this, "fossilshellBlock");
        func_149647_a(Main.creativeTab);
        func_149711_c(1.5F);               //採掘するのにかかる力
        setHarvestLevel("pickaxe", 3);    //必要なツルハシのレベル
        func_149752_b(1.0F);              //耐久力
        func_149672_a(SoundType.field_185851_d); //SEタイプ
        func_149649_H();
        func_149713_g(1);
    }

    @Nullable
    @Override
    /**
     * 破壊時のドロップの種類の設定
     */
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        // Whatever the state, fortune or random source, the drop is the HAKKUN block's item, so
        // mining this block yields a Hakkun.
        return Item.func_150898_a(Blocks.HAKKUN);
    }
}
