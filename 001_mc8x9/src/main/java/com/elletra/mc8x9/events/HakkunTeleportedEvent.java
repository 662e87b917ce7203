/*
 * Records a Hakkun teleport: its crabUuid, the destination position and facing, and the BlockInfo
 * list passed as neighbouringBlocks.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.interfaces.IBlockPos;

import java.util.List;

public class HakkunTeleportedEvent {

    private final String crabUuid;
    private final IBlockPos pos;
    private final EnumFacing facing;
    private final List<BlockInfo> neighbouringBlocks;

    /**
     * The uniqueId parameter becomes crabUuid. The neighbouring list is stored by reference, not
     * copied.
     */
    public HakkunTeleportedEvent(String uniqueId, IBlockPos pos, EnumFacing facing, List<BlockInfo> neighbouringBlocks) {
        this.crabUuid = uniqueId;
        this.pos = pos;
        this.facing = facing;
        this.neighbouringBlocks = neighbouringBlocks;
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

    public List<BlockInfo> getNeighbouringBlocks() {
        return neighbouringBlocks;
    }
}
