/*
 * Captures the blocks between the snapshot's pos1 and pos2 into a clipboard and stores it on the
 * snapshot, so that RollbackTask can paste it back later. The LocalSession holding the clipboard
 * comes from Fawe when FastAsyncWorldEdit is present, and from We otherwise. A cancelled snapshot
 * is skipped before any work is done.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.profiling.Profiler;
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

    public MakeSnapshotTask (Snapshot snapshot, net.minecraft.world.World world) {
        this.snapshot = snapshot;
        this.world = ForgeWorldEdit.inst.getWorld(world);
        this.rawWorld = world;
    }

    @Override
    public void run() {
        if (snapshot.isCancelled()) {
            return;
        }
        
        Profiler.time("Snapshot", "WorldEdit");

        // The Fawe session is keyed by the snapshot's UUID, while the We session is built from the
        // server world and the snapshot position.
        LocalSession localSession = WorldEditPlugin.hasFastAsyncWorldEdit()
                ? Fawe.makeSession(snapshot.getUuid())
                : We.makeSession((WorldServer) rawWorld, snapshot.getPosition());
        try {
            EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, 27000);
            // The mask covers the same cuboid that is copied, limiting the copy to blocks that
            // BlockMask2 accepts.
            BlockMask2 mask = new BlockMask2(editSession, new CuboidRegion(We.toVector(snapshot.getPos1()), We.toVector(snapshot.getPos2())));

            CuboidRegionSelector regionSelector = new CuboidRegionSelector(world, We.toVector(snapshot.getPos1()), We.toVector(snapshot.getPos2()));
            Region region = regionSelector.getRegion();
            regionSelector.learnChanges();
            Vector to = We.toVector(snapshot.getPosition());
            Clipboard clipboard = new BlockArrayClipboard(regionSelector.getRegion());
            // RollbackTask pastes to this origin, so blocks return to the coordinates they were
            // copied from.
            clipboard.setOrigin(to);

            // Copies the world region into the clipboard, starting at the region's minimum corner
            // so coordinates line up with the clipboard's own region.
            BlockExtentCopy copy = new BlockExtentCopy(editSession, region, clipboard, region.getMinimumPoint());
            copy.setSourceMask(mask);
            Operations.complete(copy);

            ClipboardHolder holder = new ClipboardHolder(clipboard, editSession.getWorld().getWorldData());
            localSession.setClipboard(holder);
            // Only reached when the copy succeeds; after a failure this call is skipped.
            snapshot.setSession(localSession);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Profiler.endTime("Snapshot", "WorldEdit");
    }
}
