/*
 * Stand-in for WorldEdit's AbstractExtentMask (README: stand-ins): a mask that tests positions by
 * reading blocks from an extent.
 */
package com.sk89q.worldedit.function.mask;

import com.sk89q.worldedit.extent.Extent;

public abstract class AbstractExtentMask implements Mask {
    private final Extent extent;

    protected AbstractExtentMask(Extent extent) {
        this.extent = extent;
    }

    public Extent getExtent() {
        return extent;
    }
}
