/*
 * Stand-in for Minecraft 1.12.2's BlockDispenser (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockDispenser extends BlockContainer {
    /** TRIGGERED */
    public static final PropertyBool field_176440_b = PropertyBool.func_177716_a("triggered");

    public BlockDispenser() {
        super(Material.field_151576_e);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176440_b});
    }

    /** createNewTileEntity: the stand-in has no tile entity for this block. */
    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return null;
    }
}
