/*
 * Stand-in for Minecraft 1.12.2's BlockBrewingStand (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockBrewingStand extends BlockContainer {
    public BlockBrewingStand() {
        super(Material.field_151573_f);
    }

    /** createNewTileEntity: the stand-in has no tile entity for this block. */
    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return null;
    }
}
