/*
 * Stand-in for WorldEdit's BlockArrayClipboard (README: stand-ins): a clipboard that stores one block
 * per position of a box-shaped region in an array. Positions not yet set hold air.
 */
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.regions.Region;

public class BlockArrayClipboard implements Clipboard {
    private static final BaseBlock AIR = new BaseBlock(0, 0);

    private final Region region;
    private final Vector min;
    private final Vector max;
    private final BaseBlock[] blocks;
    private Vector origin;

    public BlockArrayClipboard(Region region) {
        // Keeps the region object passed in, whereas WorldEdit's BlockArrayClipboard keeps a clone
        // of it.
        this.region = region;
        this.min = region.getMinimumPoint();
        this.max = region.getMaximumPoint();
        this.blocks = new BaseBlock[region.getWidth() * region.getHeight() * region.getLength()];
        this.origin = min;
    }

    @Override
    public Region getRegion() {
        return region;
    }

    @Override
    public Vector getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(Vector origin) {
        this.origin = origin;
    }

    /** Index of a position in the array, or -1 outside the box. */
    private int index(Vector p) {
        int x = p.getBlockX() - min.getBlockX();
        int y = p.getBlockY() - min.getBlockY();
        int z = p.getBlockZ() - min.getBlockZ();
        int w = max.getBlockX() - min.getBlockX() + 1;
        int h = max.getBlockY() - min.getBlockY() + 1;
        int l = max.getBlockZ() - min.getBlockZ() + 1;
        if (x < 0 || y < 0 || z < 0 || x >= w || y >= h || z >= l) {
            return -1;
        }
        return (y * l + z) * w + x;
    }

    @Override
    public BaseBlock getBlock(Vector position) {
        int i = index(position);
        return i < 0 || blocks[i] == null ? AIR : blocks[i];
    }

    @Override
    public boolean setBlock(Vector position, BaseBlock block) {
        int i = index(position);
        if (i < 0) {
            return false;
        }
        blocks[i] = block;
        return true;
    }
}
