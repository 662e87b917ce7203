/*
 * Stand-in for Minecraft 1.12.2's InventoryLargeChest (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

/** Two inventories seen as one: the first one's slots, then the second one's. */
public class InventoryLargeChest implements IInventory {
    private final String name;
    private final IInventory upperChest;
    private final IInventory lowerChest;

    public InventoryLargeChest(String name, IInventory upperChest, IInventory lowerChest) {
        this.name = name;
        this.upperChest = upperChest;
        this.lowerChest = lowerChest;
    }

    @Override
    public int func_70302_i_() {
        return upperChest.func_70302_i_() + lowerChest.func_70302_i_();
    }

    @Override
    public boolean func_191420_l() {
        return upperChest.func_191420_l() && lowerChest.func_191420_l();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        int upper = upperChest.func_70302_i_();
        return index >= upper ? lowerChest.func_70301_a(index - upper) : upperChest.func_70301_a(index);
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        int upper = upperChest.func_70302_i_();
        if (index >= upper) {
            lowerChest.func_70299_a(index - upper, stack);
        } else {
            upperChest.func_70299_a(index, stack);
        }
    }

    @Override
    public int func_70297_j_() {
        return upperChest.func_70297_j_();
    }

    @Override
    public void func_174888_l() {
        upperChest.func_174888_l();
        lowerChest.func_174888_l();
    }
}
