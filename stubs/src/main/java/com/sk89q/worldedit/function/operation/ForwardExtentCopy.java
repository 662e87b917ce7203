/*
 * Stand-in for WorldEdit's ForwardExtentCopy (README: stand-ins): copies the blocks of a region from
 * one extent to another, moved so that the point "from" lands on "to". The source mask is tested at
 * source positions. Only blocks are copied; the clipboards of this stand-in hold no entities, so
 * there are none to carry over or remove.
 */
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.function.mask.Mask;
import com.sk89q.worldedit.regions.Region;

public class ForwardExtentCopy implements Operation {
    private final Extent source;
    private final Region region;
    private final Vector from;
    private final Extent destination;
    private final Vector to;
    private Mask sourceMask;
    private boolean copyingAir = true;
    private boolean removingEntities;

    public ForwardExtentCopy(Extent source, Region region, Vector from, Extent destination, Vector to) {
        this.source = source;
        this.region = region;
        this.from = from;
        this.destination = destination;
        this.to = to;
    }

    public void setSourceMask(Mask sourceMask) {
        this.sourceMask = sourceMask;
    }

    /** With false, air in the source leaves the destination block as it is. */
    public void setCopyingAir(boolean copyingAir) {
        this.copyingAir = copyingAir;
    }

    public void setRemovingEntities(boolean removingEntities) {
        this.removingEntities = removingEntities;
    }

    public boolean isRemovingEntities() {
        return removingEntities;
    }

    @Override
    public Operation resume() throws WorldEditException {
        Vector offset = to.subtract(from);
        for (Vector p : region) {
            if (sourceMask != null && !sourceMask.test(p)) {
                continue;
            }
            BaseBlock block = source.getBlock(p);
            if (!copyingAir && block.isAir()) {
                continue;
            }
            destination.setBlock(p.add(offset), block);
        }
        return null;
    }
}
