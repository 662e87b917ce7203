/*
 * Stand-in for Minecraft 1.12.2's ITileEntityProvider (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public interface ITileEntityProvider {
    /** createNewTileEntity(world, meta) */
    TileEntity func_149915_a(World world, int meta);
}
