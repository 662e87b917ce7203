/*
 * Describes one Hakkun move: crabUuid, the new position, its facing, the direction moved, and a
 * list of BlockInfo to update.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.interfaces.IBlockPos;

import java.util.List;

public class HakkunMovedEvent {

    /**
     * Fields are protected rather than private, so subclasses can read them directly without the
     * getters.
     */
    protected final EnumFacing movedDirection;
    protected final String crabUuid;
    protected final IBlockPos pos;
    protected final EnumFacing facing;
    protected final List<BlockInfo> blocksToUpdate;

    /**
     * facing comes before movedDirection; both are EnumFacing, so swapping them still compiles.
     * The blocks list is kept by reference.
     */
    public HakkunMovedEvent(String crabUuid, IBlockPos pos, EnumFacing facing, EnumFacing movedDirection, List<BlockInfo> blocks) {
        this.crabUuid = crabUuid;
        this.pos = pos;
        this.facing = facing;
        this.movedDirection = movedDirection;
        this.blocksToUpdate = blocks;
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

    public List<BlockInfo> getBlocksToUpdate() {
        return blocksToUpdate;
    }

    public EnumFacing getMovedDirection() {
        return movedDirection;
    }
}
