/*
 * Commits the state around the crab through the world manager, which returns a future. Until that
 * future completes, getTime returns Integer.MAX_VALUE, so the reported duration only becomes
 * ModConfig.speed once the commit has finished.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.concurrent.CompletableFuture;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SnapshotCommand extends BaseCommand<Boolean> {

	private CompletableFuture<Void> future;

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		future = snapshot(world, tileEntity);
		return true;
	}

	@Override
	public int getTime() {
		return future != null && future.isDone() ? ModConfig.speed : Integer.MAX_VALUE;
	}

	private CompletableFuture<Void> snapshot(World world, TileEntityManipulable tileEntity) {
		return Main.instance.getWorldManager().commit(world, this.manipulator, tileEntity);
	}
}
