/*
 * Freezes an item stack's names, meta values, count and item at construction, giving the snapshot
 * that EventFactory places into created events.
 */
package com.elletra.mc8x9.adapters;

import com.elletra.mc8x9.interfaces.IItem;
import com.elletra.mc8x9.interfaces.IItemStack;

public class StaticItemStack implements IItemStack {
    private String fullName;
    private int meta;
    private IItem item;
    private String displayName;
    private int count;
    private int displayMeta;
    public StaticItemStack(IItemStack itemStack) {
        this.fullName = itemStack.getFullName();
        this.meta = itemStack.getMeta();
        this.displayName = itemStack.getDisplayName();
        this.count = itemStack.getCount();
        this.displayMeta = itemStack.getDisplayMeta();
        // The item is wrapped in a StaticItem as well, so the whole snapshot, item included, stays
        // fixed; no field is reassigned after construction.
        this.item = new StaticItem(itemStack.getItem());
    }
    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public int getMeta() {
        return meta;
    }

    @Override
    public IItem getItem() {
        return item;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getDisplayMeta() {
        return displayMeta;
    }

}
