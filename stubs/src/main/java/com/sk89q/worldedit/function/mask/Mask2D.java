/*
 * Stand-in for WorldEdit's Mask2D (README: stand-ins): the two-dimensional form of a mask. The mod's
 * masks have none (they return null), so nothing is asked of it.
 */
package com.sk89q.worldedit.function.mask;

public interface Mask2D {
}
