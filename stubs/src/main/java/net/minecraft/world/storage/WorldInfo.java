/*
 * Stand-in for Minecraft 1.12.2's WorldInfo (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.world.storage;

/** What a world knows of itself: here, its name. */
public class WorldInfo {
    private final String levelName;

    public WorldInfo(String levelName) {
        this.levelName = levelName;
    }

    /** getWorldName */
    public String func_76065_j() {
        return levelName;
    }
}
