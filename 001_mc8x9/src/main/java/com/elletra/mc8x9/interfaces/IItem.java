package com.elletra.mc8x9.interfaces;

/**
 * Item contract: id, meta, several name forms and a plantable flag.
 */
public interface IItem {
    int getId();

    int getMeta();

    String getName();

    String getRegistryName();

    boolean isPlantable();

    String getLocalizedName();

    String getSafeName();
}
