/*
 * Restores a region saved by MakeSnapshotTask by pasting the clipboard from the snapshot's stored
 * LocalSession back at its origin. Air is included in the paste, so blocks placed since the
 * snapshot are cleared. BlockMask2 limits the paste to the snapshot's min/max box grown by one
 * block on every side. Cancelled snapshots, and snapshots without a session, are left untouched.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.profiling.Profiler;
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

        Profiler.time("Rollback", "WorldEdit");

        // MakeSnapshotTask stores a LocalSession here, which makes the cast hold for snapshots
        // produced by that task.
        LocalSession localSession = (LocalSession) this.snapshot.getSession();

        if (localSession == null) {
            // The end call is repeated here so the profiler timing stays paired on this early
            // return.
            Profiler.endTime("Rollback", "WorldEdit");
            return;
        }

        EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, 27000);
        // The box grows by one block on each axis. For example, min (10,64,10) and max (20,70,20)
        // give a mask from (9,63,9) to (21,71,21).
        BlockMask2 m = new BlockMask2(editSession, new CuboidRegion(new Vector(snapshot.getMin()[0] - 1, snapshot.getMin()[1] - 1, snapshot.getMin()[2] - 1), new Vector(snapshot.getMax()[0] + 1, snapshot.getMax()[1] + 1, snapshot.getMax()[2] + 1)));
        try {
            ClipboardHolder holder = localSession.getClipboard();
            Clipboard clipboard = holder.getClipboard();
            // MakeSnapshotTask set this origin to the snapshot position, so pasting at it puts
            // every block back at its original coordinates.
            Vector to = clipboard.getOrigin();

            ForwardExtentCopy paste =
                    (ForwardExtentCopy) holder.createPaste(editSession, editSession.getWorld().getWorldData())
                            .to(to)
                            .ignoreAirBlocks(false)
                            .build();

            paste.setSourceMask(m);
            paste.setRemovingEntities(true);
            Operations.complete(paste);
            // Writes any buffered changes into the world before the profiler timing ends.
            editSession.flushQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Profiler.endTime("Rollback", "WorldEdit");
    }
}
