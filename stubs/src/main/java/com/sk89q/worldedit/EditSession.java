/*
 * Stand-in for WorldEdit's EditSession (README: stand-ins): a change set on a world. Reads see the
 * world with the changes made so far; changes are queued and reach the world on flushQueue(). More
 * changes than the limit it was made with (a negative limit means none) throw
 * MaxChangedBlocksException.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.world.World;

import java.util.LinkedHashMap;
import java.util.Map;

public class EditSession implements Extent {
    private final World world;
    private final int maxBlocks;
    private final Map<Vector, BaseBlock> queue = new LinkedHashMap<>();
    private int changes;

    public EditSession(World world, int maxBlocks) {
        this.world = world;
        this.maxBlocks = maxBlocks;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public BaseBlock getBlock(Vector position) {
        BaseBlock queued = queue.get(position.toBlockPoint());
        return queued != null ? queued : world.getBlock(position);
    }

    @Override
    public boolean setBlock(Vector position, BaseBlock block) throws MaxChangedBlocksException {
        if (maxBlocks >= 0 && changes >= maxBlocks) {
            throw new MaxChangedBlocksException(maxBlocks);
        }
        changes++;
        queue.put(position.toBlockPoint(), block);
        return true;
    }

    /** Writes the queued changes to the world, in the order they were made. */
    public void flushQueue() throws WorldEditException {
        for (Map.Entry<Vector, BaseBlock> change : queue.entrySet()) {
            world.setBlock(change.getKey(), change.getValue());
        }
        queue.clear();
    }
}
