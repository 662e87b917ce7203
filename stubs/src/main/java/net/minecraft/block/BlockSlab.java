/*
 * Stand-in for Minecraft 1.12.2's BlockSlab (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import net.minecraft.block.material.Material;

public abstract class BlockSlab extends Block {
    protected BlockSlab(Material material) {
        super(material);
    }
}
