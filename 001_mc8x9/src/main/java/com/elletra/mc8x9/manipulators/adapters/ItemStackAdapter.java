/*
 * Wraps an ItemStack without copying its values, so each getter reads the stack at call time,
 * unlike the constructor-time snapshot ItemAdapter takes.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.RegistryProjections;
import com.elletra.mc8x9.interfaces.IItem;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.item.Item;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class ItemStackAdapter implements IItemStack {
    private final ItemStack value;

    public ItemStackAdapter(ItemStack value) {
        this.value = value;
    }

    @Override
    public String getFullName() {
        return HakkunUtil.getItemRegName(this.value.func_77973_b());
    }

    @Override
    public int getMeta() {
        return this.value.func_77960_j();
    }

    @Override
    public IItem getItem() {
        // A new ItemAdapter is built on every call through the one-argument constructor, so its
        // meta is 0 whatever this stack's meta is.
        return new ItemAdapter(this.value.func_77973_b());
    }

    @Override
    public String getDisplayName() {
        return RegistryProjections.getDisplayName(this.value);
    }

    @Override
    public int getCount() {
        return this.value.func_190916_E();
    }

    private int getItemId() {
        return Item.field_150901_e.func_148757_b(this.value.func_77973_b());
    }

    private String getItemName() {
        return Item.field_150901_e.func_177774_c(this.value.func_77973_b()).toString();
    }

    @Override
    public int getDisplayMeta() {
        int meta;
        // Starts at 0 when func_77984_f is true, and at func_77952_i otherwise.
        if (this.value.func_77984_f()) {
            meta = 0;
        } else {
            meta = this.value.func_77952_i();
        }

        NBTTagCompound nbt = new NBTTagCompound();
        this.value.func_77955_b(nbt);

        // these are very special cases
        if (this.value.func_77973_b() instanceof ItemMonsterPlacer) {
            // For ItemMonsterPlacer stacks, meta is replaced by what the Item that func_150899_d
            // returns for this stack's registry id reports for the stack, when that Item is
            // non-null.
            Item monsterItem = ItemMonsterPlacer.func_150899_d(getItemId());
            if (monsterItem != null) {
                meta = monsterItem.getMetadata(this.value);
            }
        }

        return meta;
    }
}
