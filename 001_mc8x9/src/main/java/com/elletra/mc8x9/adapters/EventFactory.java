/*
 * Builds the mod's event objects from a manipulator or a world change, gathering ids, positions,
 * facings and nearby block data and converting game types through AdapterUtil. Each factory method
 * is static and only reads its inputs; posting happens elsewhere, as BlockManipulable does with
 * the created event. The moved and teleported events carry block lists from RemoteViewUtil: after
 * a move, the blocks along the direction of travel, and after a teleport, the blocks around the
 * new spot.
 */
package com.elletra.mc8x9.adapters;

import com.elletra.mc8x9.events.BlockChangedEvent;
import com.elletra.mc8x9.events.HakkunCreatedEvent;
import com.elletra.mc8x9.events.HakkunMovedEvent;
import com.elletra.mc8x9.events.HakkunSayEvent;
import com.elletra.mc8x9.events.HakkunTeleportedEvent;
import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.manipulators.adapters.BlockStateAdapter;
import com.elletra.mc8x9.manipulators.adapters.WorldAdapter;
import com.elletra.mc8x9.util.RemoteViewUtil;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EventFactory {
    public static HakkunMovedEvent HakkunMovedEvent(BlockManipulator manipulator, BlockPos lastPos) {
        // lastPos must be the position before the move; movedDirection compares it with the
        // current position, and the block list is then computed at the new position along that
        // direction.
        String crabUuid = manipulator.getUniqueId().toString();
        BlockPos pos = manipulator.getPosRawSafe();
        EnumFacing facing = manipulator.getFacingRaw();
        EnumFacing movedDirection = RemoteViewUtil.movedDirection(lastPos, pos);
        List<BlockInfo> blocksToUpdate = RemoteViewUtil.getBlocksAfterMove(manipulator.getWorldRaw(), pos, movedDirection);

        return new HakkunMovedEvent(
                crabUuid,
                AdapterUtil.toBlockPos(pos),
                AdapterUtil.toEnumFacing(facing),
                AdapterUtil.toEnumFacing(movedDirection),
                blocksToUpdate);
    }

    public static HakkunTeleportedEvent HakkunTeleportedEvent(BlockManipulator manipulator) {
        String crabUuid = manipulator.getUniqueId().toString();
        BlockPos pos = manipulator.getPosRawSafe();
        EnumFacing facing = manipulator.getFacingRaw();
        List<BlockInfo> neighbouringBlocks = RemoteViewUtil.getBlocksAround(manipulator.getWorldRaw(), pos);

        return new HakkunTeleportedEvent(
                crabUuid,
                AdapterUtil.toBlockPos(pos),
                AdapterUtil.toEnumFacing(facing),
                neighbouringBlocks
        );
    }

    public static BlockChangedEvent BlockChangedEvent(World worldIn, BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
        // The BlockInfo is built from newState only, so it describes the block after the change,
        // while the event still wraps both old and new states with the same world and position.
        BlockInfo blockInfo = RemoteViewUtil.createBlockInfo(worldIn, pos, newState);

        return new BlockChangedEvent(new WorldAdapter(worldIn), AdapterUtil.toBlockPos(pos), new BlockStateAdapter(worldIn, pos, oldState), new BlockStateAdapter(worldIn, pos, newState), flags, blockInfo);
    }

    public static HakkunCreatedEvent HakkunCreated(IManipulator manipulator) {
        // Takes a snapshot of the manipulator: each inventory stack is copied into a
        // StaticItemStack, so the event keeps the values read now rather than live stacks.
        String uuid = manipulator.getUniqueId().toString();
        String ownerId = manipulator.getOwnerId().toString();
        String name = manipulator.getName();
        List<IItemStack> inventory = manipulator.getInventory().getStackList().stream()
                .map(StaticItemStack::new)
                .collect(Collectors.toList());
        String color = manipulator.getColorName();
        String shellColor = manipulator.getShellColorName();
        boolean isCreative = manipulator.isCreativeMode();
        boolean isRunning = manipulator.isScriptRunning();
        String programName = manipulator.getProgramName();
        // The program source is sent only while a script runs; otherwise it is left empty.
        String programSource = isRunning ? manipulator.getProgramSource() : "";
        int historySize = manipulator.getHistorySize();

        // Argument order must match HakkunCreatedEvent's constructor; uuid appears both first and
        // in the eleventh position.
        return new HakkunCreatedEvent(uuid, ownerId, name, inventory, color, shellColor, isCreative, isRunning, programName, programSource, uuid, historySize);
    }

    public static HakkunSayEvent HakkunSay(IManipulator manipulator, String message) {
        // Carries just the manipulator's id and the text, with message passed on unchanged.
        String uuid = manipulator.getUniqueId().toString();
        return new HakkunSayEvent(uuid, message);
    }
}
