/*
 * Stand-in for Forge 1.12.2's ExplosionEvent and its Detonate (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 * Nothing in the stand-in explodes, so nothing posts it.
 */
package net.minecraftforge.event.world;

import java.util.List;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ExplosionEvent extends Event {
    private final World world;

    public ExplosionEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /** The explosion is about to destroy the blocks of this list (a subscriber may take some out). */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> affectedBlocks;

        public Detonate(World world, List<BlockPos> affectedBlocks) {
            super(world);
            this.affectedBlocks = affectedBlocks;
        }

        public List<BlockPos> getAffectedBlocks() {
            return affectedBlocks;
        }
    }
}
