/*
 * Stand-in for WorldEdit's world data of a Forge world (README: stand-ins): blocks are numeric
 * Minecraft block ids with metadata.
 */
package com.sk89q.worldedit.forge;

import com.sk89q.worldedit.world.registry.WorldData;

public final class ForgeWorldData implements WorldData {
    public static final ForgeWorldData INSTANCE = new ForgeWorldData();

    private ForgeWorldData() {
    }
}
