package com.elletra.mc8x9.interfaces;

/**
 * Item stack contract: names, meta values, count and its IItem.
 */
public interface IItemStack {
    String getFullName();
    int getMeta();
    IItem getItem();
    String getDisplayName();
    int getCount();
    int getDisplayMeta();
}
