/*
 * Stand-in for Minecraft 1.12.2's IStringSerializable (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

public interface IStringSerializable {
    /** getName(): the name this value is written under. */
    String func_176610_l();
}
