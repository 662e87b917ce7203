/*
 * Restores the crab to a saved Snapshot. It first teleports to the snapshot's position and facing
 * through an inner TeleportCommand. It then asks the world manager to roll the blocks back there
 * asynchronously. getProcessedFuture lets callers wait for that work, and getTime keeps reporting
 * Integer.MAX_VALUE until it completes.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.Snapshot;

import java.util.concurrent.CompletableFuture;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class RollbackCommand extends BaseCommand<Snapshot> {
	private final Snapshot snapshot;
	private final BlockPos newPos;
	private final TeleportCommand teleportCommand;

	public RollbackCommand(Snapshot newSnapshot) {
		super();
		this.snapshot = newSnapshot;
		this.newPos = AdapterUtil.fromIBlockPos(newSnapshot.getPosition());
		// The teleport takes the helper position type, while the newPos field holds the Minecraft
		// BlockPos used after teleporting.
		com.elletra.mc8x9.helpers.BlockPos newPos = newSnapshot.getPosition();
		EnumFacing newFacing = AdapterUtil.toEnumFacing(newSnapshot.getFacing());

		this.teleportCommand = new TeleportCommand(newPos, newFacing);
		this.teleportCommand.setManipulator(this.manipulator);
	}

	private CompletableFuture<Void> future;

	@Override
	protected Snapshot execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		// Rollback runs only if the teleport succeeded; otherwise an already completed future is
		// stored, so anything waiting on it does not hang.
		boolean success = this.teleportCommand.execute(world, pos, tileEntity);
		if (success) {
			this.setPos(newPos);
			future = rollback(world, newPos);
		} else {
			future = CompletableFuture.completedFuture(null);
		}
		return snapshot;
	}

	public Snapshot getSnapshot() {
		return this.snapshot;
	}

	public CompletableFuture<Void> getProcessedFuture() {
		return this.future;
	}

	@Override
	public int getTime() {
		// future is null before execute runs; ModConfig.speed is reported only once the rollback
		// has finished.
		return future != null && future.isDone() ? ModConfig.speed : Integer.MAX_VALUE;
	}

	private CompletableFuture<Void> rollback(World world, BlockPos pos) {
		return Main.instance.getWorldManager().rollback(world, this.manipulator, pos);
	}
}
