/*
 * Builds the event objects that describe a manipulator's changes, reading its UUID, position,
 * facing and world at call time. Positions and facings are converted through AdapterUtil, and
 * block lists are gathered through RemoteViewUtil. The methods are static and keep no state, so
 * each event reflects whatever the manipulator and world hold at the moment it is built.
 */
package com.elletra.mc8x9.adapters;

import com.elletra.mc8x9.events.BlockChangedEvent;
import com.elletra.mc8x9.events.HakkunCreatedEvent;
import com.elletra.mc8x9.events.HakkunFacingChangedEvent;
import com.elletra.mc8x9.events.HakkunMovedEvent;
import com.elletra.mc8x9.events.HakkunRollbackEvent;
import com.elletra.mc8x9.events.HakkunSayEvent;
import com.elletra.mc8x9.events.HakkunTeleportedEvent;
import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.manipulators.adapters.BlockStateAdapter;
import com.elletra.mc8x9.util.RemoteViewUtil;
import com.elletra.mc8x9.util.Snapshot;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EventFactory
{

    /**
     * The direction is derived from lastPos to the current position, so this is meant to run after
     * the move, with the position held before it passed in. The block list is what RemoteViewUtil
     * reports for the new position in that direction.
     */
    public static HakkunMovedEvent HakkunMovedEvent(BlockManipulator manipulator, BlockPos lastPos)
    {
        String crabUuid = manipulator.getUniqueId().toString();
        BlockPos pos = manipulator.getPosRawSafe();
        EnumFacing movedDirection = RemoteViewUtil.movedDirection(lastPos, pos);
        List<BlockInfo> blocksToUpdate = RemoteViewUtil.getBlocksAfterMove(manipulator.getWorldRaw(), pos, movedDirection);
        return new HakkunMovedEvent(crabUuid, AdapterUtil.toBlockPos(pos), AdapterUtil.toEnumFacing(movedDirection), blocksToUpdate);
    }

    /**
     * Carries only the UUID and the current facing, with no block data.
     */
    public static HakkunFacingChangedEvent HakkunFacingChangedEvent(BlockManipulator manipulator)
    {
        String crabUuid = manipulator.getUniqueId().toString();
        EnumFacing facing = manipulator.getFacingRaw();
        return new HakkunFacingChangedEvent(crabUuid, AdapterUtil.toEnumFacing(facing));
    }

    /**
     * A teleport has no single direction of travel, so the blocks around the new position are sent
     * instead of the blocks uncovered by a move.
     */
    public static HakkunTeleportedEvent HakkunTeleportedEvent(BlockManipulator manipulator)
    {
        String crabUuid = manipulator.getUniqueId().toString();
        BlockPos pos = manipulator.getPosRawSafe();
        EnumFacing facing = manipulator.getFacingRaw();
        List<BlockInfo> neighbouringBlocks = RemoteViewUtil.getBlocksAround(manipulator.getWorldRaw(), pos);

        return new HakkunTeleportedEvent(crabUuid, AdapterUtil.toBlockPos(pos), AdapterUtil.toEnumFacing(facing), neighbouringBlocks);
    }

    /**
     * Re-reads the world over the snapshot's bounding box, where min and max are x, y, z arrays.
     * For example, min {0, 60, 0} and max {2, 61, 1} give the box from (0, 60, 0) to (2, 61, 1).
     * The list holds whatever the world contains when this runs.
     */
    public static HakkunRollbackEvent HakkunRollbackEvent(BlockManipulator manipulator, Snapshot snapshot)
    {
        String crabUuid = manipulator.getUniqueId().toString();
        BlockPos pos = manipulator.getPosRawSafe();
        EnumFacing facing = manipulator.getFacingRaw();
        int[] min = snapshot.getMin();
        int[] max = snapshot.getMax();
        World world = manipulator.getWorldRaw();
        BlockPos from = new BlockPos(min[0], min[1], min[2]);
        BlockPos to = new BlockPos(max[0], max[1], max[2]);

        List<BlockInfo> snapshotBlocks = RemoteViewUtil.getBlocks(world, from, to);
        return new HakkunRollbackEvent(crabUuid, AdapterUtil.toBlockPos(pos), AdapterUtil.toEnumFacing(facing), snapshotBlocks);
    }

    /**
     * Describes the same position and new state twice: once through a BlockStateAdapter and once
     * as a BlockInfo.
     */
    public static BlockChangedEvent BlockChangedEvent(World worldIn, BlockPos pos, IBlockState newState)
    {
        BlockInfo blockInfo = RemoteViewUtil.createBlockInfo(worldIn, pos, newState);
        return new BlockChangedEvent(AdapterUtil.toBlockPos(pos), new BlockStateAdapter(worldIn, pos, newState), blockInfo);
    }

    public static HakkunCreatedEvent HakkunCreated(IManipulator manipulator)
    {
        String uuid = manipulator.getUniqueId().toString();
        String ownerId = manipulator.getOwnerId().toString();
        String name = manipulator.getName();
        // Each inventory stack is wrapped in a StaticItemStack, and the results are collected into
        // a new list for the event.
        List<IItemStack> inventory = manipulator.getInventory().getStackList().stream()
                .map(StaticItemStack::new)
                .collect(Collectors.toList());
        String color = manipulator.getColorName();
        String shellColor = manipulator.getShellColorName();
        boolean isCreative = manipulator.isCreativeMode();
        boolean isRunning = manipulator.isScriptRunning();
        String programName = manipulator.getProgramName();
        // Program source is only included while a script is running; otherwise it is an empty
        // string, while the program name is always sent.
        String programSource = isRunning ? manipulator.getProgramSource() : "";
        int historySize = manipulator.getHistorySize();
        return new HakkunCreatedEvent(uuid, ownerId, name, inventory, color, shellColor, isCreative,
                isRunning, programName, programSource, uuid, historySize);
    }

    public static HakkunSayEvent HakkunSay(IManipulator manipulator, String message)
    {
        String uuid = manipulator.getUniqueId().toString();
        return new HakkunSayEvent(uuid, message);
    }

}
