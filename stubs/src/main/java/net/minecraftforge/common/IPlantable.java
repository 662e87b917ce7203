/*
 * Stand-in for Forge 1.12.2's IPlantable (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common;

public interface IPlantable {
}
