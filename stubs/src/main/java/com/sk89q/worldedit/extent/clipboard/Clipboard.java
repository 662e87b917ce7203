/*
 * Stand-in for WorldEdit's Clipboard (README: stand-ins): blocks held in memory for a region, kept at
 * the positions they were copied from, with an origin that a paste lines up with its target.
 */
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.regions.Region;

public interface Clipboard extends Extent {
    Region getRegion();

    Vector getOrigin();

    void setOrigin(Vector origin);
}
