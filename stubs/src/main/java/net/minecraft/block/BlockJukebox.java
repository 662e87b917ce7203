/*
 * Stand-in for Minecraft 1.12.2's BlockJukebox (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockJukebox extends BlockContainer {
    /** HAS_RECORD */
    public static final PropertyBool field_176432_a = PropertyBool.func_177716_a("has_record");

    public BlockJukebox() {
        super(Material.field_151575_d);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176432_a});
    }

    /** createNewTileEntity: the stand-in has no tile entity for this block. */
    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return null;
    }
}
