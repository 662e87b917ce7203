/*
 * Stand-in for Minecraft 1.12.2's TileEntityChest (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.tileentity;

import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;

/**
 * A chest: 27 slots. A chest set beside another chest is linked to it through the adjacent-chest fields (both ways),
 * and unlinked when it goes.
 */
public class TileEntityChest extends TileEntity implements net.minecraft.inventory.IInventory {
    private final ItemStack[] items = new ItemStack[27];
    /** adjacentChestZNeg: the chest to the north */
    public TileEntityChest field_145992_i;
    /** adjacentChestXPos: the chest to the east */
    public TileEntityChest field_145990_j;
    /** adjacentChestXNeg: the chest to the west */
    public TileEntityChest field_145991_k;
    /** adjacentChestZPos: the chest to the south */
    public TileEntityChest field_145988_l;

    public TileEntityChest() {
        func_174888_l();
    }

    @Override
    public void onLoad() {
        for (EnumFacing facing : EnumFacing.field_176754_o) {
            TileEntity neighbour = field_145850_b.func_175625_s(field_174879_c.func_177972_a(facing));
            if (neighbour instanceof TileEntityChest && !neighbour.func_145837_r()) {
                link(facing, (TileEntityChest) neighbour);
                ((TileEntityChest) neighbour).link(facing.func_176734_d(), this);
            }
        }
    }

    @Override
    public void func_145843_s() {
        super.func_145843_s();
        for (EnumFacing facing : EnumFacing.field_176754_o) {
            TileEntityChest neighbour = linked(facing);
            if (neighbour != null) {
                neighbour.link(facing.func_176734_d(), null);
                link(facing, null);
            }
        }
    }

    private TileEntityChest linked(EnumFacing facing) {
        switch (facing) {
            case NORTH: return field_145992_i;
            case EAST: return field_145990_j;
            case WEST: return field_145991_k;
            default: return field_145988_l;
        }
    }

    private void link(EnumFacing facing, TileEntityChest chest) {
        switch (facing) {
            case NORTH: field_145992_i = chest; break;
            case EAST: field_145990_j = chest; break;
            case WEST: field_145991_k = chest; break;
            default: field_145988_l = chest; break;
        }
    }

    @Override
    public int func_70302_i_() {
        return items.length;
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack stack : items) {
            if (!stack.func_190926_b()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return items[index];
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        items[index] = stack;
        func_70296_d();
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_174888_l() {
        java.util.Arrays.fill(items, ItemStack.field_190927_a);
    }
}
