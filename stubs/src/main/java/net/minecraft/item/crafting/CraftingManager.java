/*
 * Stand-in for Minecraft 1.12.2's CraftingManager (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item.crafting;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

/** The crafting recipes by name. The stand-in loads no recipe files, so only registered recipes are known. */
public class CraftingManager {
    private static final Map<String, IRecipe> RECIPES = new HashMap<>();

    /** register(name, recipe) */
    public static void func_193372_a(ResourceLocation name, IRecipe recipe) {
        RECIPES.put(name.toString(), recipe);
    }

    /** getRecipe(name): the recipe of that name, or null. */
    public static IRecipe func_193373_a(ResourceLocation name) {
        return RECIPES.get(name.toString());
    }
}
