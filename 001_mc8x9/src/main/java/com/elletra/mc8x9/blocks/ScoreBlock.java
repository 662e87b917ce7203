/*
 * Colored horizontal block that keeps an EnumDyeColor in its state and metadata, drops the score
 * block item of that color, and on the server lowers a nearby player's score when it is broken.
 * The color's metadata integer serves three ways: saving the state, naming the dropped item, and
 * telling ScoreBlockUtil which color was lost.
 */
package com.elletra.mc8x9.blocks;

import com.google.common.base.Predicate;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.util.ScoreBlockUtil;
import com.elletra.mc8x9.util.ServerUtils;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * ScoreBlock
 *
 * Blockhakkun の色を儲類するPropertyColorの内容をそのまま使うことにする
 *
 */
public class ScoreBlock extends BlockHorizontal implements Unbreakable {
    public static final PropertyEnum<EnumDyeColor> COLOR = PropertyEnum.func_177709_a("color", EnumDyeColor.class);

    public ScoreBlock() {
        super(Material.field_151580_n);
        func_149711_c(1.5F);               // 採掘するのにかかる力
        func_149752_b(5.0F);               // 耐久力
        BlockBase.setBlockName(this, "scoreBlock");
        func_149647_a(Main.creativeTab);
        // The default state is white, so a block placed without a color reads as white.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(COLOR, EnumDyeColor.WHITE));
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(BlockHakkun.COLOR, EnumDyeColor.func_176764_b(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Inverse of the method above, so a color survives save and load as one integer.
        return state.func_177229_b(COLOR).func_176765_a();
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{COLOR});
    }

    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        EnumDyeColor color = state.func_177229_b(COLOR);
        return MapColor.func_193558_a(color);
    }

    /**
     * Overridden with an empty body, so the superclass behavior for this call does not run.
     */
    public void func_180663_b(World worldIn, BlockPos pos, IBlockState state) {
    }

    /**
     * The score block item of this block's colour, as the one that placed it.
     */
    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        // The item name is built from the color's name, so each dye color needs a matching
        // scoreblock item registered under mc8x9.
        return Item.func_111206_d("mc8x9:scoreblock-" + state.func_177229_b(COLOR).func_176610_l());
    }

    @Override
    public void func_176206_d(World worldIn, BlockPos pos, IBlockState state) {
        super.func_176206_d(worldIn, pos, state);

        // Server side only: asks the world for a player within 7.0 of the block, with a predicate
        // that accepts every entity, and if one is found passes that player and the block's color
        // meta to ScoreBlockUtil.decScore.
        if (ServerUtils.isServerSide()) {
            EntityPlayer player = worldIn.func_190525_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), 7.0d, new Predicate<Entity>() {
                @Override
                public boolean apply(@Nullable Entity entity) {
                    return true;
                }
            });
            if (player != null) {
                int meta = func_176201_c(state);
                ScoreBlockUtil.decScore(player, meta);
            }
        }
    }
}
