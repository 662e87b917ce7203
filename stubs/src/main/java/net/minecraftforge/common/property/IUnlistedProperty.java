/*
 * Stand-in for Forge 1.12.2's IUnlistedProperty (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.property;

/** A property carried beside a block state for rendering; the mod only names one. */
public interface IUnlistedProperty<V> {
}
