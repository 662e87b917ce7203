/*
 * Stand-in for Minecraft 1.12.2's BlockFlowerPot (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityFlowerPot;
import net.minecraft.world.World;

public class BlockFlowerPot extends BlockContainer {
    /** LEGACY_DATA */
    public static final PropertyInteger field_176444_a = PropertyInteger.func_177719_a("legacy_data", 0, 15);

    public BlockFlowerPot() {
        super(Material.field_151594_q);
        variant(field_176444_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176444_a});
    }

    /** createNewTileEntity */
    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityFlowerPot();
    }
}
