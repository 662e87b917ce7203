/*
 * Stand-in for WorldEdit's Mask (README: stand-ins): decides which positions an operation touches.
 */
package com.sk89q.worldedit.function.mask;

import com.sk89q.worldedit.Vector;

public interface Mask {
    boolean test(Vector position);

    /** The same test in two dimensions, or null where there is none. */
    Mask2D toMask2D();
}
