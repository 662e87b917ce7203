/*
 * Stand-in for Minecraft 1.12.2's ChunkProviderServer (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 */
package net.minecraft.world.gen;

public class ChunkProviderServer {
    /** saveChunks: the stand-in world keeps its blocks in memory only, so there is nothing to write. */
    public boolean func_186027_a(boolean all) {
        return true;
    }
}
