/*
 * Stand-in for Minecraft 1.12.2's StringUtils (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

public class StringUtils {
    /** isNullOrEmpty(String) */
    public static boolean func_151246_b(String s) {
        return s == null || s.isEmpty();
    }
}
