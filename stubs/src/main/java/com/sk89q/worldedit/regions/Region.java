/*
 * Stand-in for WorldEdit's Region (README: stand-ins): a set of block positions with its bounds.
 * Iterating gives every block position in it.
 */
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.Vector;

public interface Region extends Iterable<Vector> {
    Vector getMinimumPoint();

    Vector getMaximumPoint();

    /** Number of blocks. */
    int getArea();

    /** Size along x. */
    int getWidth();

    /** Size along y. */
    int getHeight();

    /** Size along z. */
    int getLength();

    boolean contains(Vector position);
}
