package com.elletra.mc8x9.worldedit;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.mask.Mask;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.regions.Region;

/**
 * Copies the blocks of a region from the world into a clipboard, and nothing else (no entities).
 * The region's minimum point lands on "to", so with to = region.getMinimumPoint() every block keeps
 * its own coordinates in the clipboard. Positions the source mask rejects are left out.
 */
public class BlockExtentCopy implements Operation {

    private final Extent source;
    private final Region region;
    private final Clipboard destination;
    private final Vector to;
    private Mask sourceMask;

    public BlockExtentCopy(Extent source, Region region, Clipboard destination, Vector to) {
        this.source = source;
        this.region = region;
        this.destination = destination;
        this.to = to;
    }

    public void setSourceMask(Mask sourceMask) {
        this.sourceMask = sourceMask;
    }

    @Override
    public Operation resume() throws WorldEditException {
        Vector offset = to.subtract(region.getMinimumPoint());
        for (Vector position : region) {
            if (sourceMask == null || sourceMask.test(position)) {
                destination.setBlock(position.add(offset), source.getBlock(position));
            }
        }
        return null;
    }
}
