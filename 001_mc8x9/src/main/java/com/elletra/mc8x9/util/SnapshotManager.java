/*
 * Coordinates undo history and world-editing tasks for block manipulators, keeping one
 * SnapshotList per manipulator UUID and creating it on first lookup. commit records a snapshot
 * and, when WorldEdit is present, runs a MakeSnapshotTask. rollback pops the newest snapshot,
 * restores inventories, runs a RollbackTask and clears placed blocks in creative mode. Tasks go to
 * the daemon pool when FastAsyncWorldEdit is present and to the server thread otherwise, in which
 * case no Future comes back.
 */
package com.elletra.mc8x9.util;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.adapters.EventFactory;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.worldedit.LoadTask;
import com.elletra.mc8x9.worldedit.MakeSnapshotTask;
import com.elletra.mc8x9.worldedit.MakeStageTask;
import com.elletra.mc8x9.worldedit.RollbackTask;
import com.elletra.mc8x9.worldedit.WorldEditPlugin;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SnapshotManager {
    public static final int MAX_BLOCKS = 27000; // 30 x 30 x 30

    private final ExecutorService pool;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<UUID, SnapshotList> snapshots = new ConcurrentHashMap<>();

    /**
     * Every lookup, including those from getHistorySize and getCurrent, creates and stores an
     * empty list for a UUID not seen before.
     */
    public SnapshotList getList(UUID uuid) {
        SnapshotList list = snapshots.get(uuid);
        if (list == null) {
            list = new SnapshotList(uuid);
            snapshots.put(uuid, list);
        }

        return list;
    }

    public SnapshotManager() {
        // Threads are daemons so pending tasks do not keep the process alive at shutdown, and each
        // gets a numbered name from ids.
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "Rollback and Copy for world Execution Thread " + ids.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public int getHistorySize(BlockManipulator blockManipulator) {
        return getList(blockManipulator.getUniqueId()).size();
    }

    public void clearHistory(BlockManipulator blockManipulator) {
        SnapshotList list = getList(blockManipulator.getUniqueId());
        list.clear();
    }

    public Optional<Snapshot> getCurrent(BlockManipulator blockManipulator) {
        SnapshotList list = getList(blockManipulator.getUniqueId());
        return Optional.ofNullable(list.getFirst());
    }

    /**
     * Returns the task's Future under FastAsyncWorldEdit, the manipulator's UUID when the task
     * went to the server thread, or null without WorldEdit. The snapshot is recorded in history in
     * all three cases.
     */
    public Object commit(World world, BlockManipulator blockManipulator, TileEntityManipulable te) {
        Snapshot snapshot = new Snapshot(blockManipulator, te);
        SnapshotList list = getList(snapshot.getUuid());
        list.add(snapshot);

        if (WorldEditPlugin.hasWorldEdit()) {
            MakeSnapshotTask task = new MakeSnapshotTask(snapshot, world);
            if (WorldEditPlugin.hasFastAsyncWorldEdit()) {
                return pool.submit(task);
            } else {
                Threading.ensureServerThread(() -> {
                    task.run();
                });

                return snapshot.getUuid();
            }
        }

        return null;
    }

    public Optional<TileEntityManipulable> getTileEntity(World world, BlockPos pos) {
        return Optional.ofNullable(world.func_175625_s(pos))
                .filter(te -> te instanceof TileEntityManipulable)
                .map(te -> (TileEntityManipulable) te);
    }

    public boolean rollback(World world, BlockManipulator blockManipulator, BlockPos pos) {
        SnapshotList list = getList(blockManipulator.getUniqueId());
        // An empty history makes this call a no-op that returns false.
        Snapshot snapshot = list.pop();

        if (snapshot != null) {
            Optional<TileEntityManipulable> te = getTileEntity(world, pos).filter(tee -> tee instanceof TileEntityManipulable);
            // Inventories are restored only if a TileEntityManipulable exists at pos; otherwise
            // the copied stacks are discarded along with the popped snapshot.
            if (te.isPresent()) {
                te.get().getItemStackHandlerMain().write(snapshot.getMainItemStacks());
                te.get().getItemStackHandlerHand().write(snapshot.getHandItemStacks());
            }

            if (WorldEditPlugin.hasWorldEdit()) {
                RollbackTask rollbackTask = new RollbackTask(snapshot, world);
                Future<?> future = submit(rollbackTask);
                if (future != null) {
                    // Waits for the rollback on a pool thread and then posts the teleport event,
                    // which is posted even if the task failed or was interrupted. Without
                    // FastAsyncWorldEdit there is no Future, so no event is posted here.
                    CompletableFuture.runAsync(() -> {

                        try {
                            future.get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        Main.EVENT_BUS.post(EventFactory.HakkunTeleportedEvent(blockManipulator));

                    }, pool);
                }
            }

            // In creative mode, every recorded position is cleared except those holding a
            // BlockHakkun.
            if (blockManipulator.isCreativeMode()) {
                for (Iterator<com.elletra.mc8x9.helpers.BlockPos> ite = snapshot.getPlacePosition().iterator(); ite.hasNext(); ) {
                    BlockPos deletePos = AdapterUtil.fromIBlockPos(ite.next());
                    IBlockState state = world.func_180495_p(deletePos);
                    Block block = state.func_177230_c();
                    if (!(block instanceof BlockHakkun)) {
                        world.func_175655_b(deletePos, false);
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns null when the task ran on the server thread instead of the pool.
     */
    public Future<?> load(World world, BlockPos area, String fname, boolean destroyAlsoHakkun) {
        LoadTask task = new LoadTask(AdapterUtil.toBlockPos(area), fname, world, destroyAlsoHakkun);
        return submit(task);
    }

    public void makeStage(EntityPlayer player, String stageId) {
        MakeStageTask task = new MakeStageTask(player, stageId, player.func_130014_f_());
        // Under FastAsyncWorldEdit the caller blocks until the stage is built, and failures are
        // only printed.
        Future<?> future = submit(task);
        if (future != null) {
            try {
                future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the pool path yields a Future, so callers must handle null.
     */
    private Future<?> submit(Runnable runnable) {
        if (WorldEditPlugin.hasFastAsyncWorldEdit()) {
            return pool.submit(runnable);
        } else {
            Threading.ensureServerThread(() -> {
                runnable.run();
            });
        }

        return null;
    }
}
