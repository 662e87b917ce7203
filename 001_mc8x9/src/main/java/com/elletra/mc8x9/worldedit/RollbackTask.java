/*
 * Pastes a snapshot's stored clipboard back into the world, restoring the blocks inside the
 * snapshot bounds. It needs MakeSnapshotTask to have stored a session first. A cancelled snapshot
 * or a missing session makes run() return without changes.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.util.Snapshot;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.forge.ForgeWorldEdit;
import com.sk89q.worldedit.function.operation.ForwardExtentCopy;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.world.World;

public class RollbackTask implements Runnable {

	Snapshot snapshot;
	World world;

	public RollbackTask(Snapshot snapshot, net.minecraft.world.World world) {
		this.snapshot = snapshot;
		this.world = ForgeWorldEdit.inst.getWorld(world);
	}

	@Override
	public void run() {
		if (snapshot.isCancelled()) {
			return;
		}

		LocalSession localSession = (LocalSession) snapshot.getSession();
		if (localSession == null) {
			return;
		}

		EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, 27000);
		// The mask covers the snapshot min and max widened by one block on each side. For example,
		// min (0,60,0) and max (9,65,9) give (-1,59,-1) to (10,66,10). Positions that hold HAKKUN
		// in the world now are not overwritten.
		BlockMask2 mask = new BlockMask2(editSession,
			new CuboidRegion(
				new Vector(snapshot.getMin()[0] - 1, snapshot.getMin()[1] - 1, snapshot.getMin()[2] - 1),
				new Vector(snapshot.getMax()[0] + 1, snapshot.getMax()[1] + 1, snapshot.getMax()[2] + 1)));
		try {
			ClipboardHolder holder = localSession.getClipboard();
			Clipboard clipboard = holder.getClipboard();
			Vector to = clipboard.getOrigin();

			ForwardExtentCopy paste = (ForwardExtentCopy) holder.createPaste(editSession, editSession.getWorld().getWorldData())
				.to(to)
				.ignoreAirBlocks(false)
				.build();
			paste.setSourceMask(mask);
			paste.setRemovingEntities(true);

			Operations.complete(paste);
			editSession.flushQueue();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
