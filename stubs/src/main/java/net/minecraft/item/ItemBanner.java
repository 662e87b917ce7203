/*
 * Stand-in for Minecraft 1.12.2's ItemBanner (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item;

import net.minecraft.block.Block;

public class ItemBanner extends ItemBlock {
    public ItemBanner(Block block) {
        super(block);
    }
}
