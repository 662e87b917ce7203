/*
 * Stand-in for Forge 1.12.2's ChunkEvent and its Load and Unload (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 * The stand-in world never unloads a chunk, so nothing posts Unload.
 */
package net.minecraftforge.event.world;

import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ChunkEvent extends Event {
    private final World world;

    public ChunkEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /** The world has loaded a chunk. */
    public static class Load extends ChunkEvent {
        public Load(World world) {
            super(world);
        }
    }

    /** The world unloads a chunk. */
    public static class Unload extends ChunkEvent {
        public Unload(World world) {
            super(world);
        }
    }
}
