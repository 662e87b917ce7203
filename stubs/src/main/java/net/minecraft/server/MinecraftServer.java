/*
 * Stand-in for Minecraft 1.12.2's MinecraftServer (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 *
 * How the stand-in server program drives it:
 *   MinecraftServer server = new MinecraftServer(runDirectory, true);   // true: a dedicated server
 *   WorldServer overworld = server.createFlatOverworld();               // folder runDirectory/world, dimension 0
 *                                                                       // (with the blocks saved there before)
 *   EntityPlayerMP player = server.joinPlayer("NAME");                  // at the world's spawn, in the server's game type
 *   server.func_184103_al().func_152605_a(player.func_146103_bH());     // (only if the player is to be an operator)
 *   every 50 ms on the server thread, while server.func_71278_l() (isServerRunning) is true:
 *       server.tick();                                                   // the scheduled tasks, then each world's tick
 *       (or, to post world tick events in between: server.runScheduledTasks(); then for each world of
 *        server.getWorlds(): world.tick())
 *   server.saveAllWorlds();                                             // whenever the worlds are to be saved
 *   server.stopServer();                                                // at the end (saves the worlds too)
 * The mod's func_71263_m (initiateShutdown) makes isServerRunning false.
 * The server thread is the thread that last ran the scheduled tasks (before that, the thread that made the server):
 * func_152344_a/func_175586_a run a task at once on it and queue it from any other thread. What the console is sent
 * is printed as "[to Server] text".
 */
package net.minecraft.server;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTException;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.GameType;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class MinecraftServer implements ICommandSender {
    /** futureTaskQueue: tasks to run on the server thread at the next tick. */
    public final Queue<FutureTask<?>> field_175589_i = new ConcurrentLinkedQueue<>();
    /** profiler */
    public final Profiler field_71304_b = new Profiler();

    private final File dataDirectory;
    private final boolean dedicated;
    private final List<WorldServer> worlds = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerCommandManager commandManager;
    private volatile Thread serverThread = Thread.currentThread();
    private volatile boolean serverRunning = true;
    private volatile boolean serverStopped;
    private EnumDifficulty difficulty = EnumDifficulty.NORMAL;
    private boolean pvp = true;
    private boolean canSpawnAnimals = true;
    private boolean canSpawnNPCs = true;

    /** A server whose worlds are kept under dataDirectory; dedicated tells a dedicated from a single-player one. */
    public MinecraftServer(File dataDirectory, boolean dedicated) {
        this.dataDirectory = dataDirectory;
        this.dedicated = dedicated;
        this.commandManager = new ServerCommandManager(this);
    }

    /** The overworld (dimension 0, folder "world"): bedrock, two dirt and a grass layer, the spawn on top at 0, 4, 0. */
    public WorldServer createFlatOverworld() {
        WorldServer world = new WorldServer(this, new File(dataDirectory, func_71221_J()), 0,
                Blocks.field_150357_h.func_176223_P(), Blocks.field_150346_d.func_176223_P(),
                Blocks.field_150346_d.func_176223_P(), Blocks.field_150349_c.func_176223_P());
        worlds.add(world);
        try {
            world.loadBlocks(blocksFile());
        } catch (IOException | NBTException e) {
            throw new IllegalStateException("Could not load the blocks of the world", e);
        }
        return world;
    }

    /** Where the blocks of the world (the overworld, the only one) are saved: blocks.nbt in its folder. */
    private File blocksFile() {
        return new File(new File(dataDirectory, func_71221_J()), "blocks.nbt");
    }

    /** The worlds, the overworld first. */
    public List<WorldServer> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    /**
     * A player of that name (offline UUID: from "OfflinePlayer:NAME") joins: it stands at the middle of the
     * overworld's spawn block, in the server's game type, in the player list and the overworld.
     */
    public EntityPlayerMP joinPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        WorldServer world = worlds.get(0);
        EntityPlayerMP player = new EntityPlayerMP(this, world, new GameProfile(uuid, name));
        BlockPos spawn = world.func_175694_M();
        player.func_70012_b(spawn.func_177958_n() + 0.5D, spawn.func_177956_o(), spawn.func_177952_p() + 0.5D, 0.0F, 0.0F);
        player.func_71033_a(func_71265_f());
        playerList.initializeConnectionToPlayer(player);
        return player;
    }

    /** One server tick: the scheduled tasks, then each world's tick. */
    public void tick() {
        runScheduledTasks();
        for (WorldServer world : worlds) {
            world.tick();
        }
    }

    /** Runs the queued tasks on this thread, which becomes the server thread. */
    public void runScheduledTasks() {
        serverThread = Thread.currentThread();
        FutureTask<?> task;
        while ((task = field_175589_i.poll()) != null) {
            task.run();
            try {
                task.get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Writes the changed saved data and the blocks of every world to its folder. */
    public void saveAllWorlds() {
        for (WorldServer world : worlds) {
            world.getPerWorldStorage().func_75744_a();
            try {
                world.saveBlocks(blocksFile());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Stops the server: the worlds are saved; later tasks run at once on their caller. */
    public void stopServer() {
        serverRunning = false;
        saveAllWorlds();
        serverStopped = true;
    }

    /** callFromMainThread */
    public <V> ListenableFuture<V> func_175586_a(Callable<V> callable) {
        if (!func_152345_ab() && !serverStopped) {
            ListenableFutureTask<V> task = ListenableFutureTask.create(callable);
            field_175589_i.add(task);
            return task;
        }
        try {
            return Futures.immediateFuture(callable.call());
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /** addScheduledTask */
    public ListenableFuture<Object> func_152344_a(Runnable runnableToSchedule) {
        return func_175586_a(Executors.callable(runnableToSchedule));
    }

    /** isCallingFromMinecraftThread */
    public boolean func_152345_ab() {
        return Thread.currentThread() == serverThread;
    }

    /** isServerRunning */
    public boolean func_71278_l() {
        return serverRunning;
    }

    /** initiateShutdown: the server program stops once it sees isServerRunning false. */
    public void func_71263_m() {
        serverRunning = false;
    }

    /** isDedicatedServer */
    public boolean func_71262_S() {
        return dedicated;
    }

    /** isSinglePlayer */
    public boolean func_71264_H() {
        return !dedicated;
    }

    /** getPlayerList */
    public PlayerList func_184103_al() {
        return playerList;
    }

    /** getCommandManager */
    public ServerCommandManager func_71187_D() {
        return commandManager;
    }

    /** getEntityWorld: the overworld. */
    public World func_130014_f_() {
        return worlds.isEmpty() ? null : worlds.get(0);
    }

    /** getServer */
    public MinecraftServer func_184102_h() {
        return this;
    }

    /** getName */
    public String func_70005_c_() {
        return "Server";
    }

    /** sendMessage: printed to stdout as "[to Server] text". */
    public void func_145747_a(ITextComponent component) {
        System.out.println("[to " + func_70005_c_() + "] " + component.func_150260_c());
    }

    /** canUseCommand: the console may run every command. */
    public boolean func_70003_b(int permLevel, String commandName) {
        return true;
    }

    /** getMOTD */
    public String func_71273_Y() {
        return "A Minecraft Server";
    }

    /** getWorldName: the overworld's folder name. */
    public String func_71221_J() {
        return "world";
    }

    /** getGameType: the game type players join in. */
    public GameType func_71265_f() {
        return GameType.SURVIVAL;
    }

    /** getDifficulty */
    public EnumDifficulty func_147135_j() {
        return difficulty;
    }

    /** setDifficultyForAllWorlds */
    public void func_147139_a(EnumDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** isPVPEnabled */
    public boolean func_71219_W() {
        return pvp;
    }

    /** setAllowPvp */
    public void func_71188_g(boolean allowPvp) {
        this.pvp = allowPvp;
    }

    /** getCanSpawnAnimals */
    public boolean func_71268_U() {
        return canSpawnAnimals;
    }

    /** setCanSpawnAnimals */
    public void func_71251_e(boolean spawnAnimals) {
        this.canSpawnAnimals = spawnAnimals;
    }

    /** getCanSpawnNPCs */
    public boolean func_71220_V() {
        return canSpawnNPCs;
    }

    /** setCanSpawnNPCs */
    public void func_71257_f(boolean spawnNpcs) {
        this.canSpawnNPCs = spawnNpcs;
    }
}
