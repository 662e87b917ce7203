/*
 * Snapshots an Item at one meta value: the constructor builds a one-item ItemStack and computes
 * the id, display name, safe name, localized name, registry name and plantable flag once, and the
 * getters return those fields.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.RegistryProjections;
import com.elletra.mc8x9.interfaces.IItem;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.common.IPlantable;

public class ItemAdapter implements IItem {
    private final int id;
    private final int meta;
    private final String name;
    private final String localizedName;
    private final String registryName;
    private final boolean isPlantable;

    private final String safeName;

    public ItemAdapter(Item value) {
        // The one-argument form fixes meta at 0.
        this(value, 0);
    }

    public ItemAdapter(Item value, int meta) {
        this.id = Item.field_150901_e.func_148757_b(value);
        this.meta = meta;
        final ItemStack itemStack = new ItemStack(value, 1, meta);
        this.name = RegistryProjections.getDisplayName(itemStack);
        // Derived from the display name, so it follows whatever RegistryProjections.getDisplayName
        // returns for this stack.
        this.safeName = RegistryProjections.genItemSafeName(this.name);
        // Translates the stack's func_77977_a key with ".name" appended, through I18n.
        this.localizedName = I18n.func_74838_a(itemStack.func_77977_a() + ".name");
        this.registryName = Item.field_150901_e.func_177774_c(value).toString();
        // True only for items implementing Forge's IPlantable.
        this.isPlantable = value instanceof IPlantable;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public int getMeta() {
        return this.meta;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getRegistryName() {
        return this.registryName;
    }

    @Override
    public boolean isPlantable() {
        return this.isPlantable;
    }

    @Override
    public String getLocalizedName() {
        return this.localizedName;
    }

    @Override
    public String getSafeName() {
        return this.safeName;
    }
}
