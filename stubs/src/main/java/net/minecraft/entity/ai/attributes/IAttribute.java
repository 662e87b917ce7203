/*
 * Stand-in for Minecraft 1.12.2's IAttribute (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.entity.ai.attributes;

public interface IAttribute {
    /** getDefaultValue */
    double func_111110_b();
}
