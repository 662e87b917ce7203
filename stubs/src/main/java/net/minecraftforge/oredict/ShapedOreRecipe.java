/*
 * Stand-in for Forge 1.12.2's ShapedOreRecipe (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.oredict;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;

/** A shaped recipe whose ingredients may be ore dictionary entries. */
public class ShapedOreRecipe implements net.minecraft.item.crafting.IRecipe {
    private final ItemStack output;
    private final NonNullList<Ingredient> input;

    public ShapedOreRecipe(ItemStack output, NonNullList<Ingredient> input) {
        this.output = output;
        this.input = input;
    }

    /** getIngredients() */
    public NonNullList<Ingredient> func_192400_c() {
        return input;
    }

    @Override
    public ItemStack func_77571_b() {
        return output;
    }
}
