/*
 * Stand-in for Minecraft 1.12.2's BlockContainer (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;

/** A block with a tile entity, made by func_149915_a. */
public abstract class BlockContainer extends Block implements ITileEntityProvider {
    protected BlockContainer(Material material) {
        super(material);
    }

    protected BlockContainer(Material material, MapColor mapColor) {
        super(material, mapColor);
    }
}
