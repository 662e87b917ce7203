/*
 * Sends a set of world blocks relative to a position and facing, tagged with a message index, an
 * update flag and a reason. The constructor leaves both lists empty, and setBlocks later fills
 * them. Each distinct block state is stored once, and each block refers to its state by an index
 * into that list.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.helpers.BlockStateInfo;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.BlockPosVal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class WorldBlocksRes extends BaseProtocol
{
    /**
     * One block's coordinates plus sid, the position of its state in the states list.
     */
    private class ExtBlockInfo
    {
        private final int x;
        private final int y;
        private final int z;
        private final int sid;

        ExtBlockInfo(BlockInfo block, int stateIdx)
        {
            x = block.getPos().getX();
            y = block.getPos().getY();
            z = block.getPos().getZ();

            sid = stateIdx;
        }
    }

    private final BlockPosVal pos;
    private final EnumFacing facing;

    private final List<ExtBlockInfo> blocks;
    private final List<BlockStateInfo> states;

    private final boolean update;
    private final long msgIdx;

    private final String reason;

    /**
     * The lists start empty. Until setBlocks is called, the message carries no blocks.
     */
    public WorldBlocksRes(long msgIdx, IBlockPos pos, EnumFacing facing, boolean update, String reason) {
        super("worldblocks");

        this.msgIdx = msgIdx;
        this.pos = new BlockPosVal(pos);
        this.update = update;
        this.facing = facing;
        this.blocks = new ArrayList<>();
        this.states = new ArrayList<>();
        this.reason = reason;
    }

    /**
     * Distinct states keep the order of their first appearance, using BlockStateInfo equality. For
     * example, blocks with states A, B, A give states [A, B] and sids 0, 1, 0. Because duplicates
     * are removed first, each state maps to exactly one index.
     */
    public void setBlocks(List<BlockInfo> blocks) {
        // All unique states
        List<BlockStateInfo> states = blocks.stream()
            .map(BlockInfo::getState).distinct()
            .collect(Collectors.toList());

        // Map with indices
        Map<BlockStateInfo, Integer> statesIdxs = IntStream.range(0, states.size()).boxed().collect(Collectors.toMap(states::get, i -> i));

        // Every block's state is in the map, since the map was built from these same blocks.
        List<ExtBlockInfo> eblocks = blocks.stream()
            .map(b -> new ExtBlockInfo(b, statesIdxs.get(b.getState())))
            .collect(Collectors.toList());

        // Both lists are replaced together, so each sid stays valid for the states list stored
        // alongside it.
        this.blocks.clear();
        this.blocks.addAll(eblocks);

        this.states.clear();
        this.states.addAll(states);
    }
}
