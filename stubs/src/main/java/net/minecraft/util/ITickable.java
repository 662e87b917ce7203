/*
 * Stand-in for Minecraft 1.12.2's ITickable (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

public interface ITickable {
    /** update(): called once per world tick. */
    void func_73660_a();
}
