/*
 * Stand-in for Minecraft 1.12.2's CraftingManager (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item.crafting;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;

/**
 * The crafting recipes by name. The stand-in loads no recipe files: it registers a few vanilla shaped recipes, named
 * after what they make as the recipe files are, and whatever else is registered.
 */
public class CraftingManager {
    private static final Map<String, IRecipe> RECIPES = new HashMap<>();

    static {
        nineMakeABlock(Items.field_151045_i, Blocks.field_150484_ah);
        nineMakeABlock(Items.field_151042_j, Blocks.field_150339_S);
        nineMakeABlock(Items.field_151166_bC, Blocks.field_150475_bE);
    }

    /** A 3x3 grid of the item makes one of the block. */
    private static void nineMakeABlock(Item item, Block block) {
        NonNullList<Ingredient> grid = NonNullList.func_191197_a(9, Ingredient.func_193369_a(new ItemStack(item)));
        func_193372_a(block.getRegistryName(), new ShapedRecipes(grid, new ItemStack(block)));
    }

    /** register(name, recipe) */
    public static void func_193372_a(ResourceLocation name, IRecipe recipe) {
        RECIPES.put(name.toString(), recipe);
    }

    /** getRecipe(name): the recipe of that name, or null. */
    public static IRecipe func_193373_a(ResourceLocation name) {
        return RECIPES.get(name.toString());
    }
}
