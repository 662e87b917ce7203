/*
 * Stand-in for Minecraft 1.12.2's IRecipe (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;

/** A crafting recipe. */
public interface IRecipe {
    /** getRecipeOutput */
    ItemStack func_77571_b();
}
