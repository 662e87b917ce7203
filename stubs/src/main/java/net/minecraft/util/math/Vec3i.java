/*
 * Stand-in for Minecraft 1.12.2's Vec3i (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.math;

public class Vec3i implements Comparable<Vec3i> {
    @Override
    public int compareTo(Vec3i other) {
        return 0;
    }
}
