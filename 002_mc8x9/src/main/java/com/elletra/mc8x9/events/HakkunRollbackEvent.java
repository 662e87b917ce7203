/*
 * Carries what a rollback of the entity with crabUuid involves: its position, its facing and the
 * snapshot BlockInfo list, all fixed at construction.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.interfaces.IBlockPos;

import java.util.List;

public class HakkunRollbackEvent {
    private final String crabUuid;
    private final IBlockPos pos;
    private final EnumFacing facing;
    private final List<BlockInfo> snapshotBlocks;

    public HakkunRollbackEvent(String uniqueId, IBlockPos pos, EnumFacing facing, List<BlockInfo> snapshotBlocks) {
        // The uniqueId argument becomes crabUuid, and the snapshot list is kept by reference.
        this.crabUuid = uniqueId;
        this.pos = pos;
        this.facing = facing;
        this.snapshotBlocks = snapshotBlocks;
    }

    public String getCrabUuid() {
        return crabUuid;
    }

    public IBlockPos getPos() {
        return pos;
    }

    public EnumFacing getFacing() {
        return facing;
    }

    public List<BlockInfo> getSnapshotBlocks() {
        return snapshotBlocks;
    }
}
