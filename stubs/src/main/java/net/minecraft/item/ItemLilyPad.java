/*
 * Stand-in for Minecraft 1.12.2's ItemLilyPad (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item;

import net.minecraft.block.Block;

public class ItemLilyPad extends ItemBlock {
    public ItemLilyPad(Block block) {
        super(block);
    }
}
