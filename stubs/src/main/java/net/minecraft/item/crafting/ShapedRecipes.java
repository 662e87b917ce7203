/*
 * Stand-in for Minecraft 1.12.2's ShapedRecipes (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

/** A recipe whose ingredients lie in a grid. */
public class ShapedRecipes implements IRecipe {
    /** recipeItems: the grid, row by row. */
    public final NonNullList<Ingredient> field_77574_d;
    private final ItemStack output;

    public ShapedRecipes(NonNullList<Ingredient> ingredients, ItemStack output) {
        this.field_77574_d = ingredients;
        this.output = output;
    }

    @Override
    public ItemStack func_77571_b() {
        return output;
    }
}
