/*
 * Stand-in for Forge 1.12.2's ItemStackHandler (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.items;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.NonNullList;

/**
 * Item slots kept in a fixed-length list. Each change calls onContentsChanged(slot); a stack only joins another of
 * the same item, metadata and tag, up to 64 and the item's stack size.
 */
public class ItemStackHandler implements IItemHandler {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler() {
        this(1);
    }

    public ItemStackHandler(int size) {
        this(NonNullList.func_191197_a(size, ItemStack.field_190927_a));
    }

    public ItemStackHandler(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.func_190926_b()) {
            return ItemStack.field_190927_a;
        }
        ItemStack existing = stacks.get(slot);
        int limit = Math.min(getSlotLimit(slot), stack.func_77976_d());
        if (!existing.func_190926_b()) {
            if (!canStack(existing, stack)) {
                return stack;
            }
            limit -= existing.func_190916_E();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.func_190916_E());
        if (!simulate) {
            if (existing.func_190926_b()) {
                stacks.set(slot, withCount(stack, moved));
            } else {
                existing.func_190920_e(existing.func_190916_E() + moved);
            }
            onContentsChanged(slot);
        }
        return moved < stack.func_190916_E() ? withCount(stack, stack.func_190916_E() - moved) : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks.get(slot);
        if (amount == 0 || existing.func_190926_b()) {
            return ItemStack.field_190927_a;
        }
        int taken = Math.min(amount, Math.min(existing.func_190916_E(), existing.func_77976_d()));
        if (!simulate) {
            stacks.set(slot, taken < existing.func_190916_E() ? withCount(existing, existing.func_190916_E() - taken) : ItemStack.field_190927_a);
            onContentsChanged(slot);
        }
        return withCount(existing, taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    /** The slots as NBT: "Size", and each non-empty slot's stack under its number. */
    public NBTTagCompound serializeNBT() {
        NBTTagCompound compound = new NBTTagCompound();
        compound.func_74768_a("Size", stacks.size());
        for (int i = 0; i < stacks.size(); i++) {
            if (!stacks.get(i).func_190926_b()) {
                // The slot's stack is stored under a key that is its number; Forge instead writes
                // an "Items" list whose entries carry a "Slot" integer, so NBT written by this
                // stub and by Forge cannot be read by each other.
                compound.func_74782_a(String.valueOf(i), stacks.get(i).func_77955_b(new NBTTagCompound()));
            }
        }
        return compound;
    }

    /** Reads what serializeNBT wrote (a saved size replaces the slot count), then calls onLoad(). */
    public void deserializeNBT(NBTTagCompound compound) {
        if (compound.func_74764_b("Size")) {
            stacks = NonNullList.func_191197_a(compound.func_74762_e("Size"), ItemStack.field_190927_a);
        } else {
            stacks.clear();
        }
        for (int i = 0; i < stacks.size(); i++) {
            if (compound.func_150297_b(String.valueOf(i), 10)) {
                stacks.set(i, new ItemStack(compound.func_74775_l(String.valueOf(i))));
            }
        }
        onLoad();
    }

    protected void onLoad() {
    }

    protected void onContentsChanged(int slot) {
    }

    private static boolean canStack(ItemStack a, ItemStack b) {
        // Only the item, metadata and tag are compared here, unlike Forge's canItemStacksStack,
        // which also requires compatible capabilities.
        return a.func_77973_b() == b.func_77973_b() && a.func_77960_j() == b.func_77960_j()
                && (a.func_77978_p() == null ? b.func_77978_p() == null : a.func_77978_p().equals(b.func_77978_p()));
    }

    private static ItemStack withCount(ItemStack stack, int count) {
        ItemStack copy = stack.func_77946_l();
        copy.func_190920_e(count);
        return copy;
    }
}
