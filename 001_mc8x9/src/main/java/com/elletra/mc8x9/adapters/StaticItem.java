/*
 * Holds a fixed copy of an item's id, meta, names and plantable flag, read once in the
 * constructor, so later reads never go back to the source item. The class is package-private and
 * is built by StaticItemStack when it snapshots a stack.
 */
package com.elletra.mc8x9.adapters;

import com.elletra.mc8x9.interfaces.IItem;

class StaticItem implements IItem {
    private final int id;
    private final String localizedName;
    private final String registryName;
    private final String safeName;
    private final boolean isPlantable;
    private final int meta;
    private final String name;

    public StaticItem(IItem item) {
        // Every field is filled from item here; a null item fails with NullPointerException on
        // this first call.
        id = item.getId();
        localizedName = item.getLocalizedName();
        meta = item.getMeta();
        name = item.getName();
        registryName = item.getRegistryName();
        safeName = item.getSafeName();
        isPlantable = item.isPlantable();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getMeta() {
        return meta;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getRegistryName() {
        return registryName;
    }

    @Override
    public boolean isPlantable() {
        return isPlantable;
    }

    @Override
    public String getLocalizedName() {
        return localizedName;
    }

    @Override
    public String getSafeName() {
        return safeName;
    }
}
