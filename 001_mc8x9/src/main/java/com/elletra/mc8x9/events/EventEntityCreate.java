/*
 * Forge event holding a block position and the UUID of a creator, set by the constructor and
 * replaceable through setters, so the values read back may differ from those passed in.
 */
package com.elletra.mc8x9.events;

import java.util.UUID;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EventEntityCreate extends Event
{
    private BlockPos blockPos;
    private UUID creator;

    public EventEntityCreate(BlockPos pos, UUID creator) {
        blockPos = pos;
        this.creator = creator;
    }

    public BlockPos getBlockPos () {
        return blockPos;
    }

    public void setBlockPos (BlockPos blockPos) {
        this.blockPos = blockPos;
    }

    public UUID getCreator () {
        return creator;
    }

    public void setCreator (UUID creator) {
        this.creator = creator;
    }
}
