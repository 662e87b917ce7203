/*
 * Horizontal-facing stone block with hardness 1.5 and resistance 5.0, listed in the creative tab
 * and tagged with the Unbreakable marker.
 */
package com.elletra.mc8x9.blocks;

import com.elletra.mc8x9.Main;

import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.material.Material;

public class GoalBlock extends BlockHorizontal implements Unbreakable {
    public GoalBlock(){
        super(Material.field_151576_e);
        this.func_149711_c(1.5F);             //採掘するのにかかる力
        this.func_149752_b(5.0F);             //耐久力
        BlockBase.setBlockName(this, "goalblock");
        func_149647_a(Main.creativeTab);

    }
}
