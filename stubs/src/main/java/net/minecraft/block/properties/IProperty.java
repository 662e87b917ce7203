/*
 * Stand-in for Minecraft 1.12.2's IProperty (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.properties;

public interface IProperty<T extends Comparable<T>> {
}
