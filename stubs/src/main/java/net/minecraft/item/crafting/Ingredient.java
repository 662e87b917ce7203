/*
 * Stand-in for Minecraft 1.12.2's Ingredient (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;

/** One slot of a recipe: the stacks that may fill it (metadata 32767 accepts any metadata). */
public class Ingredient {
    private final ItemStack[] matchingStacks;

    protected Ingredient(ItemStack... matchingStacks) {
        this.matchingStacks = matchingStacks;
    }

    /** fromStacks(stacks) */
    public static Ingredient func_193369_a(ItemStack... stacks) {
        return new Ingredient(stacks);
    }

    /** getMatchingStacks() */
    public ItemStack[] func_193365_a() {
        return matchingStacks;
    }

    /** Whether the stack may fill the slot: same item, and same metadata unless the ingredient's is 32767. */
    public boolean apply(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        for (ItemStack match : matchingStacks) {
            if (match.func_77973_b() == stack.func_77973_b()
                    && (match.func_77960_j() == 32767 || match.func_77960_j() == stack.func_77960_j())) {
                return true;
            }
        }
        return false;
    }
}
