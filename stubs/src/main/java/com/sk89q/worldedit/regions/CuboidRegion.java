/*
 * Stand-in for WorldEdit's CuboidRegion (README: stand-ins): the box of blocks between two corner
 * positions, both included, given in any order.
 */
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.Vector;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class CuboidRegion implements Region {
    private final Vector pos1;
    private final Vector pos2;

    public CuboidRegion(Vector pos1, Vector pos2) {
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    public Vector getPos1() {
        return pos1;
    }

    public Vector getPos2() {
        return pos2;
    }

    @Override
    public Vector getMinimumPoint() {
        return new Vector(Math.min(pos1.getBlockX(), pos2.getBlockX()),
                Math.min(pos1.getBlockY(), pos2.getBlockY()),
                Math.min(pos1.getBlockZ(), pos2.getBlockZ()));
    }

    @Override
    public Vector getMaximumPoint() {
        return new Vector(Math.max(pos1.getBlockX(), pos2.getBlockX()),
                Math.max(pos1.getBlockY(), pos2.getBlockY()),
                Math.max(pos1.getBlockZ(), pos2.getBlockZ()));
    }

    @Override
    public int getArea() {
        return getWidth() * getHeight() * getLength();
    }

    @Override
    public int getWidth() {
        return Math.abs(pos1.getBlockX() - pos2.getBlockX()) + 1;
    }

    @Override
    public int getHeight() {
        return Math.abs(pos1.getBlockY() - pos2.getBlockY()) + 1;
    }

    @Override
    public int getLength() {
        return Math.abs(pos1.getBlockZ() - pos2.getBlockZ()) + 1;
    }

    @Override
    public boolean contains(Vector position) {
        Vector min = getMinimumPoint();
        Vector max = getMaximumPoint();
        int x = position.getBlockX();
        int y = position.getBlockY();
        int z = position.getBlockZ();
        return x >= min.getBlockX() && x <= max.getBlockX()
                && y >= min.getBlockY() && y <= max.getBlockY()
                && z >= min.getBlockZ() && z <= max.getBlockZ();
    }

    /** Positions in order: x fastest, then z, then y from the bottom up. */
    @Override
    public Iterator<Vector> iterator() {
        // WorldEdit's CuboidRegion steps y before z (x fastest, then y, then z); this stub steps z
        // before y, and ClipboardFormat both writes and reads block lists in this stub's order.
        final Vector min = getMinimumPoint();
        final Vector max = getMaximumPoint();
        return new Iterator<Vector>() {
            private int x = min.getBlockX();
            private int y = min.getBlockY();
            private int z = min.getBlockZ();

            @Override
            public boolean hasNext() {
                return y <= max.getBlockY();
            }

            @Override
            public Vector next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                Vector v = new Vector(x, y, z);
                if (++x > max.getBlockX()) {
                    x = min.getBlockX();
                    if (++z > max.getBlockZ()) {
                        z = min.getBlockZ();
                        ++y;
                    }
                }
                return v;
            }
        };
    }

    @Override
    public String toString() {
        return getMinimumPoint() + " - " + getMaximumPoint();
    }
}
