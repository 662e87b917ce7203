/*
 * Builds the "worldblocks" protocol message for a set of blocks around a position and facing. The
 * constructor fixes the position, facing and update flag. setBlocks then replaces the block list,
 * storing each distinct block state once in states and giving each block only its coordinates plus
 * an index into that list. A later call to setBlocks discards the earlier blocks and states.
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

public class WorldBlocksRes extends BaseProtocol {
    private final BlockPosVal pos;
    private final EnumFacing facing;
    private final List<ExtBlockInfo> blocks;
    /**
     * Holds the distinct states in the order they were first seen; each ExtBlockInfo.sid is an
     * index into this list.
     */
    private final List<BlockStateInfo> states;

    private final boolean update;

    public WorldBlocksRes(IBlockPos pos, EnumFacing facing, boolean update) {
        super("worldblocks");
        this.pos = new BlockPosVal(pos);
        this.update = update;
        this.facing = facing;
        this.blocks = new ArrayList<>();
        this.states = new ArrayList<>();
    }

    /**
     * For blocks with states A, B, A, states becomes [A, B] and the sids are 0, 1, 0. The step
     * relies on BlockStateInfo equality for both distinct and the map lookup, and toMap meets no
     * duplicate keys because the list is already distinct. An empty input leaves both lists empty.
     */
    public void setBlocks(List<BlockInfo> blocks) {
        // ステートの一覧を抽出
        List<BlockStateInfo> statesList = blocks.stream()
                .map(BlockInfo::getState)
                .distinct()
                .collect(Collectors.toList());

        // ステートIDのマッピングを作成
        Map<BlockStateInfo, Integer> stateIdxMap = IntStream.range(0, statesList.size())
                .boxed()
                .collect(Collectors.toMap(statesList::get, i -> i));

        // 拡張ブロック情報のリストを作成
        List<ExtBlockInfo> extBlocksList = blocks.stream()
                .map(block -> new ExtBlockInfo(block, stateIdxMap.get(block.getState())))
                .collect(Collectors.toList());

        // 既存のリストをクリアして新しいデータをセット
        this.blocks.clear();
        this.blocks.addAll(extBlocksList);

        this.states.clear();
        this.states.addAll(statesList);
    }

    /**
     * Each entry holds the block's position as three ints, while its state is held only as the
     * index sid.
     */
    private class ExtBlockInfo {
        private final int x;
        private final int y;
        private final int z;
        private final int sid;

        ExtBlockInfo(BlockInfo block, int stateIdx) {
            this.x = block.getPos().getX();
            this.y = block.getPos().getY();
            this.z = block.getPos().getZ();
            this.sid = stateIdx;
        }
    }
}
