/*
 * Stand-in for Forge 1.12.2's IJoint (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.model.animation;

/** A joint of an animated model. */
public interface IJoint {
}
