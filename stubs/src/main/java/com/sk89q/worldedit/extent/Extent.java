/*
 * Stand-in for WorldEdit's Extent (README: stand-ins): something blocks are read from and written to
 * by position (the world, an edit session, a clipboard).
 */
package com.sk89q.worldedit.extent;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.blocks.BaseBlock;

public interface Extent {
    BaseBlock getBlock(Vector position);

    /** Returns whether the block was stored. */
    boolean setBlock(Vector position, BaseBlock block) throws WorldEditException;
}
