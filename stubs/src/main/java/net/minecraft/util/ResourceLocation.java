/*
 * Stand-in for Minecraft 1.12.2's ResourceLocation (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

public class ResourceLocation implements Comparable<ResourceLocation> {
    @Override
    public int compareTo(ResourceLocation other) {
        return toString().compareTo(other.toString());
    }
}
