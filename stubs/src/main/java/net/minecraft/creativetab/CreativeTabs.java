/*
 * Stand-in for Minecraft 1.12.2's CreativeTabs (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.creativetab;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

/** A tab of the creative inventory (shown on clients only). */
public abstract class CreativeTabs {
    private final String label;

    public CreativeTabs(String label) {
        this.label = label;
    }

    /** getTabIconItem() */
    public abstract ItemStack func_78016_d();

    /** displayAllRelevantItems(items): every registered item's stacks for this tab. */
    public void func_78018_a(NonNullList<ItemStack> items) {
        for (Item item : Item.field_150901_e) {
            item.func_150895_a(this, items);
        }
    }

    @Override
    public String toString() {
        return "CreativeTabs{" + label + "}";
    }
}
