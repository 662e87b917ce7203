/*
 * Stand-in for WorldEdit's World (README: stand-ins): a world seen as an extent.
 */
package com.sk89q.worldedit.world;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.world.registry.WorldData;

public interface World extends Extent {
    WorldData getWorldData();
}
