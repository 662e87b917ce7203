/*
 * Stand-in for Forge 1.12.2's ForgeHooks (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.IBlockAccess;

public class ForgeHooks {
    /**
     * Whether the player can harvest the block at pos, so that breaking it drops something. The stand-in has no
     * harvest tools or levels: every block can be harvested (whether it can be broken at all is the block's
     * hardness, not asked here).
     */
    public static boolean canHarvestBlock(Block block, EntityPlayer player, IBlockAccess world, BlockPos pos) {
        return true;
    }

    /** The text as a chat component; making its links clickable only matters to a client, and there is none. */
    public static ITextComponent newChatWithLinks(String string) {
        return new TextComponentString(string);
    }
}
