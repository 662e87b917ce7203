/*
 * Forge event describing one block change: world, position, old and new state, the flags passed
 * in, and a RenderUtil.BlockInfo. The constructor builds the BlockInfo from newState straight
 * away. Listeners therefore get render data matching the state when the event was created, not
 * when it is handled.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.util.RenderUtil;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EventBlockChanged extends Event {
	private final World world;
	private final BlockPos pos;
	private final IBlockState oldState;
	private final IBlockState newState;
	private final int flags;
	private final RenderUtil.BlockInfo blockInfo;
	
	public EventBlockChanged(World worldIn, BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
		this.world = worldIn;
		this.pos = pos;
		this.oldState = oldState;
		this.newState = newState;
		this.flags = flags;
		blockInfo = new RenderUtil.BlockInfo(worldIn, pos, newState);
	}
	
	public World getWorld() {
		return world;
	}
	
	public BlockPos getPos() {
		return pos;
	}
	
	public IBlockState getOldState() {
		return oldState;
	}
	
	public IBlockState getNewState() {
		return newState;
	}
	
	public int getFlags() {
		return flags;
	}
	
	public RenderUtil.BlockInfo getBlockInfo() {
		return blockInfo;
	}
}
