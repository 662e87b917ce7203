/*
 * Keeps a history of Snapshots per manipulator UUID and runs WorldEdit-backed tasks on a cached
 * pool of daemon threads. commit pushes a new snapshot and, when WorldEdit is present, runs
 * MakeSnapshotTask for it. rollback pops the latest snapshot, writes its item stacks back, rolls
 * blocks back through RollbackTask, and in creative mode removes recorded block positions. load
 * and makeStage hand their tasks straight to submit. submit decides whether a task runs on the
 * pool or on the server thread.
 */
package com.elletra.mc8x9.util;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.worldedit.LoadTask;
import com.elletra.mc8x9.worldedit.MakeSnapshotTask;
import com.elletra.mc8x9.worldedit.MakeStageTask;
import com.elletra.mc8x9.worldedit.RollbackTask;
import com.elletra.mc8x9.worldedit.WorldEditPlugin;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SnapshotManager {
    public static final int MAX_BLOCKS = 27000;

    private final ExecutorService pool;
    private final AtomicInteger ids = new AtomicInteger();

    /**
     * Creates and stores an empty list on the first lookup of a uuid, so every accessor here, even
     * getHistorySize, leaves an entry behind.
     */
    public SnapshotList getList(UUID uuid) {
        SnapshotList list = snapshots.get(uuid);
        if (list == null) {
            list = new SnapshotList(uuid);
            snapshots.put(uuid, list);
        }
        return list;
    }

    private final Map<UUID, SnapshotList> snapshots = new ConcurrentHashMap<>();

    public SnapshotManager() {

        // Threads are daemons, so pool work does not keep the JVM running, and each thread is
        // numbered from ids. The pool is also handed to HealthMonitor.
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "Rollback and Copy for world Execution Thread " + ids.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        HealthMonitor.instance().addExecutor("Rollback and Copy for world Pool", pool);
    }

    public int getHistorySize(BlockManipulator manipulator) {
        return getList(manipulator.getUniqueId()).size();
    }

    public void clearHistory(BlockManipulator manipulator) {
        SnapshotList list = getList(manipulator.getUniqueId());
        list.clear();
    }

    public Optional<Snapshot> getCurrent(BlockManipulator manipulator) {
        SnapshotList list = getList(manipulator.getUniqueId());
        return Optional.ofNullable(list.getFirst());
    }

    public CompletableFuture<Void> commit(World world, BlockManipulator manipulator, TileEntityManipulable te) {
        // Starting from a completed future lets the WorldEdit step be chained only when WorldEdit
        // is present; without it, the caller gets a future that is already done.
        CompletableFuture<Void> future = CompletableFuture.completedFuture(null);
        // 処理が終わる度に履歴を積む。

        // 新しい履歴を追加
        Snapshot snapshot = new Snapshot(manipulator, te);
        SnapshotList list = getList(snapshot.getUuid());
        // The snapshot joins the history before any task runs, so it stays there even if the task
        // fails.
        list.add(snapshot);

        // 新しい履歴を生成するタスクを作成
        if (WorldEditPlugin.hasWorldEdit()) {
            MakeSnapshotTask task = new MakeSnapshotTask(
                    snapshot,
                    world);
            // thenComposeAsync waits on the future from submit, so the returned future completes
            // only when MakeSnapshotTask has run.
            future = future.thenComposeAsync(t -> submit(task), pool);
        }
        return future;
    }

    private Optional<TileEntityManipulable> getTileEntity(World world, BlockPos position){
        return  Optional.ofNullable(world.func_175625_s(position))
                .filter(te -> te instanceof TileEntityManipulable)
                .map(te -> (TileEntityManipulable) te);
    }

    /**
     * 前回保存した状態に復元します。
     */
    public CompletableFuture<Void> rollback(World world, BlockManipulator manipulator, BlockPos position) {

        CompletableFuture<Void> future = CompletableFuture.completedFuture(null);

        SnapshotList list = getList(manipulator.getUniqueId());
        // With no snapshot to pop, nothing is restored and the already completed future is
        // returned.
        Snapshot snapshot = list.pop();
        if (snapshot != null) {

            // This stage's future is not assigned back to future, so the item restore runs on its
            // own. The returned future does not wait for it, and it may finish before or after the
            // block rollback and the creative cleanup.
            future.thenRunAsync(() -> Threading.ensureServerThread(() -> {
                Optional<TileEntityManipulable> te = getTileEntity(world, position);
                if (te.isPresent()) {
                    te.get().getItemStackHandlerMain().write(snapshot.getMainItemStacks());
                }
            }), pool);

            // ブロック設置復元
            if (WorldEditPlugin.hasWorldEdit()) {
                RollbackTask rollbackTask = new RollbackTask(snapshot, world);
                // This stage completes when the WorldEdit rollback has finished.
                future = future.thenComposeAsync(t -> submit(rollbackTask), pool);
            }

            // クリエイティブ装備時
            future = future.thenRunAsync(() -> Threading.ensureServerThread(() -> {
                if (manipulator.isCreativeMode()) {
                    for (com.elletra.mc8x9.helpers.BlockPos blockPos : snapshot.getPlacePosition()) {
                        BlockPos pos = AdapterUtil.fromIBlockPos(blockPos);
                        IBlockState state = world.func_180495_p(pos);
                        Block block = state.func_177230_c();
                        // BlockHakkun blocks at recorded positions are kept, and any other block
                        // there is removed through func_175655_b.
                        if (!(block instanceof BlockHakkun)) {
                            world.func_175655_b(pos, false);
                        }
                    }
                }
            }), pool);
        }

        return future;
    }


    public CompletableFuture<Void> load(World world, BlockPos area, String stageId, String fname, boolean destroyAlsoHakkun) {
        LoadTask task = new LoadTask(AdapterUtil.toBlockPos(area), stageId, fname, world, destroyAlsoHakkun);
        return submit(task);
    }

    public CompletableFuture<Void> makeStage(EntityPlayer player, String stageId) {
        MakeStageTask task = new MakeStageTask(player, stageId, player.func_130014_f_());
        return submit(task);
    }

    private CompletableFuture<Void> submit(Runnable runnable) {
        // With FastAsyncWorldEdit the task runs on a pool thread. Otherwise it runs on the server
        // thread: in place, with an already completed future, when the caller is on that thread,
        // or else from a pool thread that hands it over and waits.
        if (WorldEditPlugin.hasFastAsyncWorldEdit()) {
            return CompletableFuture.runAsync(runnable, pool);
        } else {
            if (Threading.isServerThread()) {
                Threading.ensureServerThread(runnable);
                return CompletableFuture.completedFuture(null);
            }
            return CompletableFuture.runAsync(() -> Threading.ensureServerThread(runnable), pool);
        }
    }
}
