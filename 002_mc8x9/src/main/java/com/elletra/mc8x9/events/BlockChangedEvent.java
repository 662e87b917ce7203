/*
 * Immutable record of one block change, carrying its position, its new state and a BlockInfo, all
 * fixed at construction.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IBlockState;

public class BlockChangedEvent {
    private final IBlockPos pos;
    private final IBlockState newState;
    private final BlockInfo blockInfo;

    /**
     * The third argument, named blockState, is what getBlockInfo returns.
     */
    public BlockChangedEvent(IBlockPos pos, IBlockState newState, BlockInfo blockState) {
        this.pos = pos;
        this.newState = newState;
        this.blockInfo = blockState;
    }

    public IBlockPos getPos() {
        return pos;
    }

    public IBlockState getNewState() {
        return newState;
    }

    public BlockInfo getBlockInfo() {
        return blockInfo;
    }
}
