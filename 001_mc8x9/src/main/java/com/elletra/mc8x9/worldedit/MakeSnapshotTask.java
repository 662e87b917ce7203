/*
 * Copies the blocks between a snapshot's two corners into a clipboard and stores it on a
 * LocalSession held by the Snapshot, for RollbackTask to paste back later. BlockMask2 leaves out
 * HAKKUN blocks and anything outside the corners. A cancelled snapshot is skipped.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.util.Snapshot;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.forge.ForgeWorldEdit;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.regions.selector.CuboidRegionSelector;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.world.World;

import net.minecraft.world.WorldServer;

public class MakeSnapshotTask implements Runnable {

	Snapshot snapshot;
	World world;
	net.minecraft.world.World rawWorld;

	public MakeSnapshotTask(Snapshot snapshot, net.minecraft.world.World world) {
		this.snapshot = snapshot;
		this.world = ForgeWorldEdit.inst.getWorld(world);
		this.rawWorld = world;
	}

	@Override
	public void run() {
		if (snapshot.isCancelled()) {
			return;
		}

		// With FastAsyncWorldEdit the session is keyed by the snapshot uuid. Otherwise We builds
		// one from the world and the snapshot position.
		Object session = WorldEditPlugin.hasFastAsyncWorldEdit() ? Fawe.makeSession(snapshot.getUuid()) : We.makeSession((WorldServer)rawWorld, snapshot.getPosition());
		LocalSession localSession = (LocalSession)session;
		try {
			// TODO editSession -> undo 適切なブロック数指定
			EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, 27000);

			//当たり判定の範囲だけ
			BlockMask2 mask = new BlockMask2(editSession, new CuboidRegion(We.toVector(snapshot.getPos1())  , We.toVector(snapshot.getPos2())));

			CuboidRegionSelector selector = new CuboidRegionSelector(world,  We.toVector(snapshot.getPos1())  , We.toVector(snapshot.getPos2()) );
			Region region = selector.getRegion();
			selector.learnChanges();
			Vector to = We.toVector(snapshot.getPosition());
			Clipboard clipboard = new BlockArrayClipboard(selector.getRegion());
			// RollbackTask pastes to this same origin, so each block lands back at the coordinates
			// it was copied from. For example, a block at B with origin P goes to P + (B - P) = B.
			clipboard.setOrigin(to);
			BlockExtentCopy copy = new BlockExtentCopy(editSession, region, clipboard, region.getMinimumPoint());
			copy.setSourceMask(mask);
			Operations.complete(copy);
			localSession.setClipboard(new ClipboardHolder(clipboard, editSession.getWorld().getWorldData()));
			// The clipboard is set before the session is handed to the snapshot, because
			// RollbackTask reads it from there.
			snapshot.setSession(localSession);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
