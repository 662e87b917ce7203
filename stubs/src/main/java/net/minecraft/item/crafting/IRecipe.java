/*
 * Stand-in for Minecraft 1.12.2's IRecipe (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item.crafting;

/** A crafting recipe. */
public interface IRecipe {
}
