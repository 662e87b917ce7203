/*
 * Forge event describing one step of a crab's BlockManipulator. It captures the crab id, position,
 * facing, the direction of the step and the blocks RenderUtil reports as needing a refresh after
 * that move. Every value is read in the constructor, so the event describes the manipulator as it
 * was when the event was built.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.util.RenderUtil;

import java.util.List;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EventHakkunMoved extends Event {
	private final EnumFacing movedDirection;
	private final BlockManipulator manipulator;
	private final String crabUuid;
	private final BlockPos pos;
	private final EnumFacing facing;
	private final List<RenderUtil.BlockInfo> blocksToUpdate;
	
	/**
	 * The two positions are used only to work out the direction. The stored pos is
	 * manipulator.getPosRawSafe().
	 */
	public EventHakkunMoved(BlockManipulator manipulator, BlockPos lastPos, BlockPos pos) {
		movedDirection = movedDirection(lastPos, pos);
		this.manipulator = manipulator;
		this.crabUuid = manipulator.getUniqueId().toString();
		this.pos = manipulator.getPosRawSafe();
		this.facing = manipulator.getFacingRaw();
		// Relies on this.pos and movedDirection being assigned above, so these lines must stay in
		// this order.
		blocksToUpdate = RenderUtil.getBlocksAfterMove(manipulator.getWorldRaw(), this.pos, movedDirection);
	}
	
	/**
	 * Compares pos minus lastPos, written as an "x,y,z" string, against the six unit steps. For
	 * example, (5,64,5) to (6,64,5) gives "1,0,0", which is EAST. Any other difference, such as no
	 * move or a two-block jump giving "2,0,0", falls through to UP.
	 */
	private EnumFacing movedDirection(BlockPos lastPos, BlockPos pos) {
		BlockPos dir = pos.func_177973_b(lastPos);
		String strDir = dir.func_177958_n() + "," + dir.func_177956_o() + "," + dir.func_177952_p();
		EnumFacing movedDirection = EnumFacing.UP;
		
		if(strDir.equals("1,0,0")) {
			movedDirection = EnumFacing.EAST;
		} else if(strDir.equals("-1,0,0")) {
			movedDirection = EnumFacing.WEST;
		} else if(strDir.equals("0,0,1")) {
			movedDirection = EnumFacing.SOUTH;
		} else if(strDir.equals("0,0,-1")) {
			movedDirection = EnumFacing.NORTH;
		} else if(strDir.equals("0,1,0")) {
			movedDirection = EnumFacing.UP;
		} else if(strDir.equals("0,-1,0")) {
			movedDirection = EnumFacing.DOWN;
		}
		
		return movedDirection;
	}

	public BlockManipulator getManipulator() {
		return manipulator;
	}

	public String getCrabUuid() {
		return crabUuid;
	}

	public BlockPos getPos() {
		return pos;
	}

	public EnumFacing getFacing() {
		return facing;
	}

	public List<RenderUtil.BlockInfo> getBlocksToUpdate() {
		return blocksToUpdate;
	}

	public EnumFacing getMovedDirection() {
		return movedDirection;
	}
}
