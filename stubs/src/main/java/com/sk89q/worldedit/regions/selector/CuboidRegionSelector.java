/*
 * Stand-in for WorldEdit's CuboidRegionSelector (README: stand-ins): a cuboid selection made from two
 * corner positions in one world.
 */
package com.sk89q.worldedit.regions.selector;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.World;

public class CuboidRegionSelector {
    private final World world;
    private final Vector pos1;
    private final Vector pos2;

    public CuboidRegionSelector(World world, Vector pos1, Vector pos2) {
        this.world = world;
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    public World getWorld() {
        return world;
    }

    public Region getRegion() {
        return new CuboidRegion(pos1, pos2);
    }

    /**
     * The selection here is fixed when the selector is made and no player view of it is kept, so
     * there is nothing to take over.
     */
    public void learnChanges() {
    }
}
