/*
 * Immutable notice that the entity with crabUuid moved in movedDirection to pos, listing the
 * BlockInfo entries to update.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.interfaces.IBlockPos;

import java.util.List;

public class HakkunMovedEvent {
    protected final EnumFacing movedDirection;
    protected final String crabUuid;
    protected final IBlockPos pos;
    protected final List<BlockInfo> blocksToUpdate;

    public HakkunMovedEvent(String crabUuid, IBlockPos pos, EnumFacing movedDirection, List<BlockInfo> blocksToUpdate) {
        this.crabUuid = crabUuid;
        this.pos = pos;
        this.movedDirection = movedDirection;
        // The list is stored by reference, so later changes by the caller show through
        // getBlocksToUpdate.
        this.blocksToUpdate = blocksToUpdate;
    }

    public String getCrabUuid() {
        return crabUuid;
    }

    public IBlockPos getPos() {
        return pos;
    }

    public List<BlockInfo> getBlocksToUpdate() {
        return blocksToUpdate;
    }

    public EnumFacing getMovedDirection() {
        return movedDirection;
    }
}
