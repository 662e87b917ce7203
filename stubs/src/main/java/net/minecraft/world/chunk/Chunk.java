/*
 * Stand-in for Minecraft 1.12.2's Chunk (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. The stand-in world keeps no chunks; the mod only names the enum.
 */
package net.minecraft.world.chunk;

public class Chunk {
    public enum EnumCreateEntityType {
        IMMEDIATE,
        QUEUED,
        CHECK
    }
}
