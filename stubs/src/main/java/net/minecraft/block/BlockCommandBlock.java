/*
 * Stand-in for Minecraft 1.12.2's BlockCommandBlock (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityCommandBlock;
import net.minecraft.world.World;

/** Command blocks (plain, repeating, chain); they cannot be broken. */
public class BlockCommandBlock extends BlockContainer {
    public BlockCommandBlock() {
        super(Material.field_151573_f);
        func_149711_c(-1.0F);
    }

    /** createNewTileEntity */
    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityCommandBlock();
    }
}
