/*
 * Stand-in for Forge 1.12.2's IItemHandler (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.items;

public interface IItemHandler {
}
