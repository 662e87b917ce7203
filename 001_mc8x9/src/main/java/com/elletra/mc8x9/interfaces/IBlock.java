/*
 * Read-only view of a block: numeric id, localized name and registry name.
 */
package com.elletra.mc8x9.interfaces;

public interface IBlock {
    int getId();

    String getLocalizedName();

    String getRegistryName();
}
