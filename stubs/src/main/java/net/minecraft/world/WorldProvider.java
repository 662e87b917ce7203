/*
 * Stand-in for Minecraft 1.12.2's WorldProvider (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.world;

public class WorldProvider {
    private final int dimension;

    public WorldProvider(int dimension) {
        this.dimension = dimension;
    }

    /** Forge: the dimension id (0 is the overworld). */
    public int getDimension() {
        return dimension;
    }
}
