/*
 * Immutable record of one block change: the world, the position, the state before and after, an
 * int flags value passed through untouched, and a BlockInfo. The constructor stores each value as
 * given, with no null checks.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.interfaces.IWorld;

public class BlockChangedEvent {

    private final IWorld world;

    private final IBlockPos pos;

    private final IBlockState oldState;
    private final IBlockState newState;

    private final int flags;

    private final BlockInfo blockInfo;

    /**
     * The last parameter, named blockState, is stored in blockInfo and is what getBlockInfo
     * returns.
     */
    public BlockChangedEvent(IWorld worldIn, IBlockPos pos, IBlockState oldState, IBlockState newState, int flags, BlockInfo blockState) {
        this.world = worldIn;
        this.pos = pos;
        this.oldState = oldState;
        this.newState = newState;
        this.flags = flags;
        this.blockInfo = blockState;
    }

    public IWorld getWorld() {
        return world;
    }

    public IBlockPos getPos() {
        return pos;
    }

    public IBlockState getOldState() {
        return oldState;
    }

    public IBlockState getNewState() {
        return newState;
    }

    public int getFlags() {
        return this.flags;
    }

    public BlockInfo getBlockInfo() {
        return blockInfo;
    }
}
