/*
 * Stand-in for Minecraft 1.12.2's IBlockState (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.state;

import java.util.Collection;

import com.google.common.collect.ImmutableMap;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * One combination of a block's property values. States come from the block's BlockStateContainer; each combination
 * is one object, so states compare by identity.
 */
public interface IBlockState {
    /** getBlock() */
    Block func_177230_c();

    /** getPropertyKeys() */
    Collection<IProperty<?>> func_177227_a();

    /** getProperties(): property to value, properties ordered by name. */
    ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b();

    /** getValue(property); a property the block does not have throws IllegalArgumentException. */
    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);

    /** withProperty(property, value): the state that differs from this one only in that value. */
    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

    /** cycleProperty(property): the state with the property's next value (after the last comes the first). */
    <T extends Comparable<T>> IBlockState func_177231_a(IProperty<T> property);

    /** getMaterial() */
    Material func_185904_a();

    /** getBlockHardness(world, pos): below zero the block cannot be broken. */
    float func_185887_b(World world, BlockPos pos);

    /** getActualState(world, pos) */
    IBlockState func_185899_b(IBlockAccess world, BlockPos pos);

    /** getMapColor(world, pos) */
    MapColor func_185909_g(IBlockAccess world, BlockPos pos);

    /** isFullBlock() */
    boolean func_185913_b();

    /** getLightValue() */
    int func_185906_d();

    /** canEntitySpawn(entity) */
    boolean func_189884_a(Entity entity);

    /** getBlockFaceShape(world, pos, facing) */
    BlockFaceShape func_193401_d(IBlockAccess world, BlockPos pos, EnumFacing facing);
}
