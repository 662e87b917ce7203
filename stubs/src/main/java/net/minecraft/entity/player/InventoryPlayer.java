/*
 * Stand-in for Minecraft 1.12.2's InventoryPlayer (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.entity.player;

public class InventoryPlayer implements net.minecraft.inventory.IInventory {
    /** player: whose inventory this is. (Added by mc-world: EntityPlayer makes its inventory with this.) */
    public final EntityPlayer field_70458_d;
    /** currentItem: the selected hotbar slot (0..8). */
    public int field_70461_c;

    public InventoryPlayer(EntityPlayer playerIn) {
        this.field_70458_d = playerIn;
    }

    /** getCurrentItem: the stack in the selected hotbar slot. */
    public net.minecraft.item.ItemStack func_70448_g() {
        return field_70462_a.get(field_70461_c);
    }

    /** mainInventory: the 36 slots, hotbar first (0..8). */
    public final net.minecraft.util.NonNullList<net.minecraft.item.ItemStack> field_70462_a =
            net.minecraft.util.NonNullList.func_191197_a(36, net.minecraft.item.ItemStack.field_190927_a);

    @Override
    public int func_70302_i_() {
        return field_70462_a.size();
    }

    @Override
    public boolean func_191420_l() {
        for (net.minecraft.item.ItemStack stack : field_70462_a) {
            if (!stack.func_190926_b()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public net.minecraft.item.ItemStack func_70301_a(int index) {
        return field_70462_a.get(index);
    }

    @Override
    public void func_70299_a(int index, net.minecraft.item.ItemStack stack) {
        field_70462_a.set(index, stack);
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_174888_l() {
        field_70462_a.clear();
    }
}
