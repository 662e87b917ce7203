/*
 * Forge event for a BlockManipulator at a new position with no movement direction recorded.
 * Instead, RenderUtil collects the blocks around that position. The crab id, position, facing and
 * neighbouring blocks are all captured in the constructor.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.util.RenderUtil;

import java.util.List;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EventHakkunTeleported extends Event {
	private final BlockManipulator manipulator;
	private final String crabUuid;
	private final BlockPos pos;
	private final EnumFacing facing;
	private final List<RenderUtil.BlockInfo> neighbouringBlocks;
	
	public EventHakkunTeleported(BlockManipulator manipulator) {
		this.manipulator = manipulator;
		this.crabUuid = manipulator.getUniqueId().toString();
		this.pos = manipulator.getPosRawSafe();
		this.facing = manipulator.getFacingRaw();
		// Uses the pos field assigned above, so the neighbouring blocks are those around the
		// position read from the manipulator.
		neighbouringBlocks = RenderUtil.getBlocksAround(manipulator.getWorldRaw(), pos);
	}

	public BlockManipulator getManipulator() {
		return manipulator;
	}

	public String getCrabUuid() {
		return crabUuid;
	}

	public List<RenderUtil.BlockInfo> getNeighbouringBlocks() {
		return neighbouringBlocks;
	}

	public BlockPos getPos() {
		return pos;
	}

	public EnumFacing getFacing() {
		return facing;
	}
}
