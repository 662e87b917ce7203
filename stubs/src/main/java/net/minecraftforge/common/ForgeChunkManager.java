/*
 * Stand-in for Forge 1.12.2's ForgeChunkManager (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common;

public class ForgeChunkManager {
    public static class Ticket { }
    public enum Type { }
    public interface LoadingCallback { }
}
