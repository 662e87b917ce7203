/*
 * Hosts one programmable block in a world, runs at most one script on it at a time, and carries
 * out that script's world actions as queued commands on the server tick. evalScript checks the
 * running flag, snapshots the world and posts an EvaluateProgramEvent. The listener it attaches
 * calls scriptExecutionEnded once the script finishes, fails or is interrupted. While a script
 * runs, it calls addCommand to queue commands, and update drains that queue each tick within a
 * short time slice, holding each command for its declared number of ticks before its callbacks
 * fire. Incoming events pass through offer into a wait queue or a handler queue, or start a
 * program from a shell item, and scheduled tasks turn into handler events when their countdown
 * expires. runningLock guards the running flag, the task handle and the end-of-run cleanup, which
 * the server thread and script-side threads share.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.adapters.EventFactory;
import com.elletra.mc8x9.beans.ManipulatorProperties;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.client.util.ColorTable;
import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.database.HakkunStorage;
import com.elletra.mc8x9.database.HakkunWorldSavedData;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.events.EvaluateProgramEvent;
import com.elletra.mc8x9.events.HakkunUpdatedEvent;
import com.elletra.mc8x9.helpers.BaseColor;
import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.helpers.DetectionArea;
import com.elletra.mc8x9.helpers.PermissionsArea;
import com.elletra.mc8x9.helpers.Scoreboard;
import com.elletra.mc8x9.helpers.Vec3d;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IEventHandler;
import com.elletra.mc8x9.interfaces.IEventHandlerProxy;
import com.elletra.mc8x9.interfaces.IFinalizer;
import com.elletra.mc8x9.interfaces.IInventory;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.interfaces.IPermissionArea;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.interfaces.IWorld;
import com.elletra.mc8x9.items.ItemRedstoneShell;
import com.elletra.mc8x9.items.ItemWrittenShell;
import com.elletra.mc8x9.manipulators.adapters.InventoryAdapter;
import com.elletra.mc8x9.manipulators.adapters.ItemStackAdapter;
import com.elletra.mc8x9.manipulators.adapters.PlayerAdapter;
import com.elletra.mc8x9.manipulators.adapters.WorldAdapter;
import com.elletra.mc8x9.manipulators.ai.EntityAITaskBuilderFactory;
import com.elletra.mc8x9.manipulators.ai.EntityControl;
import com.elletra.mc8x9.manipulators.ai.EntityControlCommandFactory;
import com.elletra.mc8x9.manipulators.ai.IEntityAICustom;
import com.elletra.mc8x9.manipulators.ai.IEntityAITask;
import com.elletra.mc8x9.manipulators.ai.IEntityAITaskBuilderFactory;
import com.elletra.mc8x9.manipulators.ai.IEntityControl;
import com.elletra.mc8x9.manipulators.ai.IEntityControlCommandFactory;
import com.elletra.mc8x9.manipulators.commands.BaseCommand;
import com.elletra.mc8x9.manipulators.commands.ImmediateCommand;
import com.elletra.mc8x9.manipulators.commands.ImmediateOpCommand;
import com.elletra.mc8x9.manipulators.commands.TeleportCommand;
import com.elletra.mc8x9.manipulators.events.GenericEvent;
import com.elletra.mc8x9.manipulators.events.ScheduledEvent;
import com.elletra.mc8x9.messages.CrabStateMessage;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.profiling.Profiler;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.IScriptException;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.runtime.rhino.RhinoEngine;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.RemoteViewUtil;
import com.elletra.mc8x9.util.Threading;
import com.elletra.mc8x9.util.WorldUtil;
import com.elletra.mc8x9.utils.Irohani;
import com.elletra.mc8x9.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.StringUtils;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class BlockManipulator implements IManipulator {
    /**
     * Capacity of waitHandleList. offer uses the non-blocking ArrayBlockingQueue.offer, so once
     * three awaited events are pending, further ones are dropped instead of blocking the caller.
     */
    private static final int MAX_WAIT_BLOCKQUEUE_SIZE = 3;
    /**
     * Capacity of handleList. Handler events beyond ten pending are dropped, and this includes the
     * ScheduledEvents that update adds.
     */
    private static final int MAX_HANDLE_BLOCKQUEUE_SIZE = 10;

    private final UUID uniqueId;
    private UUID ownerId;

    /**
     * The command in progress and its tick counter. update increments ticksRunning once per tick
     * until it reaches the command's getTime, then finishCommand clears all three fields.
     */
    private boolean isRunningCommand = false;
    private CommandEntry<?> commandEntry;
    private int ticksRunning;
    /**
     * Sum of getActionCount over the finished commands. evalScript resets it to zero at the start
     * of each run.
     */
    private int actionCount = 0;
    /**
     * Current block position. runCommand replaces it when a command reports a different position.
     */
    protected BlockPos pos;
    /**
     * Last facing read from the tile entity by getFacingRaw. It is returned when the server-thread
     * lookup yields an empty result.
     */
    private EnumFacing facing;
    protected final World world;
    /**
     * A concurrent deque, because scripts add entries from their own threads while update polls on
     * the server thread.
     */
    private final Queue<CommandEntry> commandQueue;
    /**
     * Event type the script is blocked on after waitStart. It is null when no wait is active, and
     * offer uses it to route events ahead of the handlers.
     */
    private String awaitedEvent;
    private final BlockingQueue<IEvent> handleList;
    private final BlockingQueue<IEvent> waitHandleList;
    private String programName;
    private String runSource;
    /**
     * These three remember the last message context for canSay. evalScript and
     * scriptExecutionEnded clear all of them to null.
     */
    private BlockPos lastChatMsgPos;
    private EnumFacing lastChatMsgFacing;
    private Class<? extends BaseCommand> lastChatMsgCmd;
    /**
     * Storage keyed by this block's uuid, backed by a fresh NBT compound. It is built once per
     * instance and is not reset between runs here.
     */
    private final HakkunStorage sessionStorage;
    /**
     * Starts at END, so the first nextScene call moves to BACK.
     */
    private CameraPosition cameraPosition = CameraPosition.END;

    /**
     * Entities added here have func_70106_y called on them when a run ends. The list itself is
     * cleared when the next evalScript starts.
     */
    public List<Entity> spawnedEntities = new ArrayList<>();
    private List<PermissionsArea> areaPermissions = new ArrayList<>();
    private List<IFinalizer> finalizers = new ArrayList<>();
    private final Object runningLock = new Object();
    /**
     * Written only while runningLock is held. It is volatile so that isScriptRunning and offer can
     * read it without taking the lock.
     */
    private volatile boolean running;
    /**
     * Set by the script runtime. handleEventSync sends handlers through it, and
     * scriptExecutionEnded sets it back to null.
     */
    private IEventHandlerProxy eventHandlerProxy;
    /**
     * Future of the running script, stored by onSubmitted. interruptScript cancels it.
     */
    private Future<?> runTask;
    private long startTime;
    private final Queue<ScheduledTask> scheduledTasks = new ConcurrentLinkedQueue<>();
    /**
     * Maps an event type to its handler entries in insertion order.
     */
    private final Map<String, Queue<EventHandlerEntry>> eventHandlers = new ConcurrentHashMap<>();
    /**
     * True only while handleEventSync runs. During that time addCommand executes immediate
     * commands inline instead of queueing them.
     */
    private boolean isRunningSyncEventHandler;
    /**
     * Set by interruptScript before it cancels the task. evalScript clears it at the start of each
     * run.
     */
    private Throwable interruptReason;

    private final ForgeCommandFactory commandFactory;

    public static Random random = new Random();

    public BlockManipulator(World world, BlockPos pos, UUID uniqueId, UUID ownerId) {
        this.world = world;
        this.pos = pos;

        commandQueue = new ConcurrentLinkedDeque<>();
        awaitedEvent = null;
        handleList = new ArrayBlockingQueue<>(MAX_HANDLE_BLOCKQUEUE_SIZE);
        waitHandleList = new ArrayBlockingQueue<>(MAX_WAIT_BLOCKQUEUE_SIZE);
        this.uniqueId = uniqueId;
        this.ownerId = ownerId;

        // Session storage is created here with no backing file argument beyond its url.
        this.sessionStorage = new HakkunStorage(HakkunStorage.url(uniqueId), new NBTTagCompound(), null);
        commandFactory = new ForgeCommandFactory(this);
    }

    @Override
    public ForgeCommandFactory commandFactory() {
        return commandFactory;
    }

    @Override
    public void runOnMainThread(Runnable o) {
        Threading.ensureServerThread(o);
    }

    @Override
    public void postToMainThread(Runnable o) {
        Threading.postToServerThread(o);
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public UUID getOwnerId() {
        return ownerId;
    }

    /**
     * The assignment goes through Threading.ensureServerThread rather than writing the field from
     * the calling thread.
     */
    public void setOwnerId(UUID id) {
        Threading.ensureServerThread(() -> {
            ownerId = id;
            return id;
        });
    }

    /**
     * The parameter ownerId shadows the field and is compared with getOwnerId(). A null uuid gives
     * false; an opped uuid gives true whoever owns the block; otherwise the uuid must equal the
     * block's owner.
     */
    public boolean isOwner(World world, UUID ownerId) {
        // uuid check
        return ownerId != null
                && (HakkunUtil.isPlayerOpped(world, ownerId)
                || ownerId.equals(getOwnerId()));
    }

    @Override
    public boolean canBeManipulatedBy(String playerUuid) {
        // Passes when StringUtils.func_151246_b accepts the uuid string or the string equals the
        // owner uuid's text. When neither holds, Irohani.isDebugMode decides the result.
        boolean ret = StringUtils.func_151246_b(playerUuid) || playerUuid.equals(ownerId.toString());
        if (!ret) {
            return Irohani.isDebugMode();
        }
        return ret;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private boolean isAwaitingEvent() {
        return awaitedEvent != null;
    }

    private boolean isAwaitingEvent(String event) {
        return isAwaitingEvent() && awaitedEvent.equals(event);
    }

    /**
     * True only when the type has a queue and that queue holds at least one entry. A queue emptied
     * by removeEventHandlers therefore counts as having no handler.
     */
    private boolean hasHandler(String event) {
        Queue<EventHandlerEntry> queue = eventHandlers.get(event);
        return queue != null && !queue.isEmpty();
    }

    /**
     * For an unknown type this returns a new empty list that is not stored, so the stream in
     * handleEventSync simply yields nothing.
     */
    private Queue<EventHandlerEntry> getEventHandlersRaw(String event) {
        Queue<EventHandlerEntry> queue = eventHandlers.get(event);
        return queue != null ? queue : new LinkedList<>();
    }

    @Override
    public void addEventHandler(IEventHandler<IEvent> handler, Object handlerId) {
        addEventHandler(handler, handlerId, null);
    }

    @Override
    public void addEventHandler(IEventHandler<IEvent> handler, Object handlerId, DetectionArea detectionArea) {
        // Entries are grouped by handler.getType(), not by handlerId. Several handlers for one
        // type are all kept, and a null detectionArea matches any position in handleEventSync.
        eventHandlers
                .computeIfAbsent(handler.getType(), key -> new ConcurrentLinkedQueue<>())
                .add(new EventHandlerEntry(handlerId, handler, detectionArea));
    }

    public void removeEventHandler(String event, Object handlerId) {
        // Removes every entry in that type's queue whose id equals handlerId. It does nothing when
        // the type has no queue.
        eventHandlers.computeIfPresent(event, (key, value) -> {
            value.removeIf(handler -> handler.handlerId.equals(handlerId));
            return value;
        });
    }

    @Override
    public void removeEventHandlers(String eventId) {
        // Empties the queue but keeps its key in the map.
        eventHandlers.computeIfPresent(eventId, (key, value) -> {
            value.clear();
            return value;
        });
    }

    @Override
    public void setEventHandlerProxy(IEventHandlerProxy proxy) {
        eventHandlerProxy = proxy;
    }

    @Override
    public void waitStart(String msgName) {
        // Once this is set, offer puts matching events into waitHandleList for takeWait, and the
        // new state is broadcast to all clients.
        awaitedEvent = msgName;

        IMessage msg = new CrabStateMessage(uniqueId.toString(), "waiting");
        Main.INSTANCE.sendToAll(msg);
    }

    @Override
    public void waitStop() {
        awaitedEvent = null;

        IMessage msg = new CrabStateMessage(uniqueId.toString(), "running");
        Main.INSTANCE.sendToAll(msg);
    }

    @Override
    public int scheduleTask(int ticks, Runnable func) {
        // The id comes from a static counter shared by every manipulator. update subtracts one per
        // tick and fires at zero or below, so ticks 3 fires on the third update, while 1, 0 or a
        // negative value fires on the next one.
        ScheduledTask task = new ScheduledTask(ticks, func);
        scheduledTasks.add(task);
        return task.id;
    }

    @Override
    public void removeScheduledTask(int taskId) {
        scheduledTasks.removeIf(task -> task.id == taskId);
    }

    @Override
    public boolean hasScheduledTasks() {
        return !scheduledTasks.isEmpty();
    }

    @Override
    public void offer(IEvent event) {
        // Routing is tried in order. An event of the awaited type always goes to the wait queue,
        // even when handlers exist. Otherwise it goes to the handler queue only while a script
        // runs. Otherwise only the redstone change type does anything.
        if (isAwaitingEvent(event.getType())) {
            waitHandleList.offer(event);
        } else if (isScriptRunning() && hasHandler(event.getType())) {
            handleList.offer(event);
        } else if (event.getType().equals("8x9craft.redstonechange")) {
            Optional<TileEntityManipulable> maybeTileEntity = getTileEntitySafe();
            maybeTileEntity.ifPresent(te -> {
                // Slot 15 is tried first and slot 16 only if slot 15 started nothing.
                // offerWrittenShell must also accept the item; a false result falls through to the
                // next slot.
                ItemStack mainHand = te.getStackInSlot(15);
                if (mainHand.func_77973_b() instanceof ItemRedstoneShell) {
                    if (offerWrittenShell(mainHand)) {
                        return;
                    }
                }
                ItemStack offHand = te.getStackInSlot(16);
                if (offHand.func_77973_b() instanceof ItemRedstoneShell) {
                    if (offerWrittenShell(offHand)) {
                        return;
                    }
                }
            });
        }
    }

    @Override
    public boolean handleEventSync(IEvent event, List<IBlockPos> posList, String playerName) {
        isRunningSyncEventHandler = true;
        // The results are collected into a list before contains, so every matching handler runs
        // even after one has returned true. When no script is running, the && short-circuits and
        // nothing runs, giving false.
        boolean result = isScriptRunning()
                && getEventHandlersRaw(event.getType())
                        .stream()
                        .filter(handler -> handler.getDetectionArea() == null ||
                                handler.getDetectionArea().isPlayerAffectedAtPos(posList, playerName))
                        .map(handler -> {
                            // Each handler runs through the proxy and gets at most 100 ms. A null
                            // future counts as false.
                            Future<Boolean> future = eventHandlerProxy.handle(handler.handler, event);
                            if (future != null) {
                                try {
                                    return future.get(100, TimeUnit.MILLISECONDS);
                                } catch (ExecutionException e) {
                                    // The handler threw, so the script is interrupted and the
                                    // cause becomes the reason that getInterruptReason later
                                    // returns.
                                    e.printStackTrace();
                                    interruptScript(e.getCause());
                                } catch (InterruptedException | TimeoutException e) {
                                    // A timeout or interruption cancels that handler's future and
                                    // counts as false, and the remaining handlers still run.
                                    e.printStackTrace();
                                    future.cancel(true);
                                }
                            }
                            return Boolean.FALSE;
                        })
                        .collect(Collectors.toList())
                        .contains(true);
        isRunningSyncEventHandler = false;
        return result;
    }

    public boolean handleEventSync(IEvent event, IBlockPos pos, String playerName) {
        return handleEventSync(event, Collections.singletonList(pos), playerName);
    }

    public boolean offerWrittenShell(ItemStack itemStack) {
        String title = null;
        String src = null;
        // When the item is not an ItemWrittenShell, src stays null and the method returns false.
        if (itemStack.func_77973_b() instanceof ItemWrittenShell) {
            ItemWrittenShell writtenShell = (ItemWrittenShell) itemStack.func_77973_b();
            title = writtenShell.getProgramName(itemStack);
            // A title starting with "eval" carries the source itself, so "evalfoo.js" becomes
            // title and source "foo". The last three characters are cut only when the rest ends
            // with ".js" after its first character.
            if (title.startsWith("eval")) {
                String s1 = title.substring("eval".length());
                if (s1.lastIndexOf(".js") > 0 && s1.endsWith(".js")) {
                    s1 = s1.substring(0, s1.length() - ".js".length());
                }
                title = s1.trim();
                src = title;
            } else {
                src = writtenShell.getProgramSource(itemStack);
            }
        }
        // The program runs as a Fake8x9Player tied to this block. True means only that
        // CommandJsTree.evalScript was called, not that the script started.
        if (!StringUtils.func_151246_b(src)) {
            Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, this);
            CommandJsTree.evalScript(player, this, title, src, null);
            return true;
        }
        return false;
    }

    @Override
    public IEvent takeHandle() throws InterruptedException {
        // Blocks until a handler event or scheduled event arrives.
        return handleList.take();
    }

    @Override
    public boolean hasEvent() {
        return handleList.size() > 0;
    }

    @Override
    public IEvent takeWait() throws InterruptedException {
        // Returns null at once when no wait is active, and otherwise blocks until an awaited event
        // arrives.
        if (isAwaitingEvent()) {
            return waitHandleList.take();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasEventHandlers() {
        return eventHandlers.values().stream().anyMatch(handlers -> !handlers.isEmpty());
    }

    @Override
    public List<IEventHandler<IEvent>> getEventHandlers(String event) {
        return eventHandlers.get(event).stream().map(entry -> entry.handler).collect(Collectors.toList());
    }

    @Override
    public HakkunStorage getSessionStorage() {
        return sessionStorage;
    }

    @Override
    public Object getLocalStorage(UUID playerUuid) {
        return HakkunWorldSavedData.getHakkunStorage(world, playerUuid);
    }

    @Override
    public IBlockPos getPos() {
        // Returns the position held by ManipulatorCache, which runCommand refreshes after every
        // move, rather than the pos field.
        return ManipulatorCache.manipulatorPos(this.uniqueId);
    }

    public BlockPos getPosRawSafe() {
        // Reads pos on the server thread. The result is null when Threading yields an empty
        // result.
        return Threading.ensureServerThread(() -> pos).orElse(null);
    }

    public BlockPos getPosRaw() {
        return pos;
    }

    public Scoreboard createScoreboard() {
        // Registering the scoreboard as a finalizer means scriptExecutionEnded calls release on
        // it.
        ForgeScoreboard scoreboard = new ForgeScoreboard();
        finalizers.add(scoreboard);
        return scoreboard;
    }

    public PermissionsArea createPermissionArea(IBlockPos from, IBlockPos to) {
        // The area applies until removePermissionArea is called or until a run starts or ends,
        // because both clear the list.
        PermissionsArea permissionsArea = new PermissionsArea(from, to);
        areaPermissions.add(permissionsArea);
        return permissionsArea;
    }

    @Override
    public void removePermissionArea(IPermissionArea area) {
        areaPermissions.remove(area);
    }

    public Stream<PermissionsArea> getPermissionsInVolume(BlockPos pos, String playerName) {
        // Keeps the areas that affect the player at the given position, converting pos to the
        // interface type for each area.
        return areaPermissions.stream()
                .filter(a -> a.isPlayerAffectedAtPos(AdapterUtil.toBlockPos(pos), playerName));
    }

    @Override
    public int getHistorySize() {
        return Main.instance.getWorldManager().getHistorySize(this);
    }

    @Override
    public void clearHistory() {
        Main.instance.getWorldManager().clearHistory(this);
    }

    public void updateArea(BlockPos newPos, boolean place) {
        // Grows the current snapshot, committed by evalScript, to include newPos. Nothing happens
        // when the world manager has no current snapshot.
        Main.instance.getWorldManager().getCurrent(this).ifPresent(snapshot -> {
            snapshot.expandArea(AdapterUtil.toBlockPos(newPos), place);
        });
    }

    @Override
    public int getActionCount() {
        return actionCount;
    }

    private void addActionCount(int n) {
        actionCount += n;
    }

    private void resetActionCount() {
        actionCount = 0;
    }

    public void notifyUpdateInventory(boolean updateHand) {
        // Forwarded to the tile entity only when one is present at pos.
        getTileEntitySafe().ifPresent(te -> te.notifyUpdate(updateHand));
    }

    @Override
    public IWorld getWorld() {
        return new WorldAdapter(world);
    }

    public World getWorldRaw() {
        return world;
    }

    public boolean sameWorldAsPlayer(EntityPlayer player) {
        // Compares the dimension ids of the tile entity's world and the player's world. The result
        // is false when no tile entity is found or the server-thread call gives an empty result.
        return Threading.ensureServerThread(() -> getTileEntitySafe()
                .map(te -> te.func_145831_w().field_73011_w.getDimension() == player.func_130014_f_().field_73011_w
                        .getDimension())
                .orElse(false)).orElse(false);
    }

    public boolean sameWorld(World world) {
        // Requires the very same World instance and then also compares dimension ids, so a
        // different instance with the same dimension still gives false.
        return Threading.ensureServerThread(() -> getTileEntitySafe()
                .filter(te -> te.func_145831_w() == world)
                .map(te -> te.func_145831_w().field_73011_w.getDimension() == world.field_73011_w.getDimension())
                .orElse(false)).orElse(false);
    }

    @Override
    public IItemStack getSimilarBlock(BaseColor color) {
        // Alpha picks the block. Below 64 gives Blocks.field_150350_a; 64 to 199 gives
        // Blocks.field_150399_cn with the dye meta, so alpha 100 takes this branch; 200 or more
        // looks up ColorTable by RGB and ignores alpha.
        final int alpha = color.getA();

        if (alpha < 200) {
            ItemStack itemStack;
            if (alpha < 64) {
                itemStack = new ItemStack(Blocks.field_150350_a, 1);
            } else {
                int meta = getDyeMetaForColor(color);
                itemStack = new ItemStack(Blocks.field_150399_cn, 1, meta);
            }
            return new ItemStackAdapter(itemStack);
        } else {
            ItemStack itemStack = ColorTable.getItemStack(color.getRgb());
            return new ItemStackAdapter(itemStack);
        }
    }

    @Override
    public int getDyeMetaForColor(BaseColor color) {
        return ColorTable.getDyeColor(color);
    }

    @Override
    public Vec3d getPlayerPos(IPlayer player) {
        return ManipulatorCache.playerPosition(player.getUniqueID());
    }

    @Override
    public com.elletra.mc8x9.helpers.EnumFacing getPlayerFacing(IPlayer player) {
        return ManipulatorCache.playerFacing(player.getUniqueID());
    }

    @Override
    public boolean evalScript(String playerUuid, String source, String sourceMap, String compiledSource,
            String basePath, String programName, String[] args, ILog log, ITaskListener callbacks) {
        // Without a tile entity at pos, nothing runs and the call returns false.
        TileEntityManipulable te = (TileEntityManipulable) getTileEntitySafe().orElse(null);
        if (te == null)
            return false;

        // The same func_152345_ab check guards both ends of the profiler section, so the start and
        // end calls always pair up.
        if (FMLCommonHandler.instance().getMinecraftServerInstance().func_152345_ab()) {
            FMLCommonHandler.instance().getMinecraftServerInstance().field_71304_b
                    .func_76320_a("BlockManipulator.rollback");
        }
        // In classroom mode the current lesson decides whether to roll back, and otherwise the
        // engine setting does. This runs before the running check below, so it still happens when
        // the call later returns false.
        if (Main.instance.isClassroomMode()) {
            Main.instance.getSchool().ifPresent(school -> {
                Lesson lesson = school.getCurrentLesson(this);
                if (lesson != null && lesson.isAutoRollback()) {
                    resetBuilding();
                }
            });
        } else if (RhinoEngine.getInstance().isAutorollback()) {
            resetBuilding();
        }
        if (FMLCommonHandler.instance().getMinecraftServerInstance().func_152345_ab()) {
            FMLCommonHandler.instance().getMinecraftServerInstance().field_71304_b.func_76319_b();
        }

        return Threading.ensureServerThread(() -> {
            synchronized (runningLock) {
                // Only one program may run per block, and a second call returns false without
                // touching any state.
                if (running)
                    return false;
                // This increment is paired with the decrement in scriptExecutionEnded.
                HealthMonitor.instance().incRunningPrograms();
                running = true;
                interruptReason = null;
                this.programName = programName;
                runSource = compiledSource;
                // Clears what the previous run left behind before the new run is set up.
                areaPermissions.clear();
                finalizers.clear();
                spawnedEntities.clear();
                lastChatMsgPos = null;
                lastChatMsgFacing = null;
                lastChatMsgCmd = null;

                Profiler.time("make Snapshot");
                // The snapshot is committed before the script can act, and the history and
                // rollback calls work from it.
                Main.instance.getWorldManager().commit(world, this, te);
                Profiler.endTime("make Snapshot");

                setStartTime(System.currentTimeMillis());
                resetActionCount();
                // UUID.fromString throws on a malformed string. An unknown player in this world
                // falls back to a Fake8x9Player.
                EntityPlayer evalingPlayer = WorldUtil.findPlayer(world, UUID.fromString(playerUuid));
                if (evalingPlayer == null) {
                    evalingPlayer = new Fake8x9Player((WorldServer) (Object) world, this);
                }

                // A block with an empty owner adopts the uuid that func_110124_au returns for the
                // evaluating player, written through the tile entity.
                if (HakkunUtil.isEmptyUUID(this.getOwnerId())) {
                    UUID oplayerUuid = evalingPlayer.func_110124_au();
                    this.getTileEntitySafe().ifPresent(tm -> tm.setOwnerId(oplayerUuid));
                }

                Logger.debug("BlockManipulator: evalScript by %s", evalingPlayer.func_70005_c_());

                // Posting the event hands the program to its listeners. The wrapper below forwards
                // each callback to the caller's callbacks and, for the four ending callbacks, then
                // runs scriptExecutionEnded.
                Main.EVENT_BUS.post(new EvaluateProgramEvent(
                        getWorld(),
                        new PlayerAdapter(evalingPlayer),
                        getUniqueId().toString(),
                        basePath,
                        programName,
                        source,
                        sourceMap,
                        compiledSource,
                        args,
                        log,
                        new ITaskListener() {

                            @Override
                            public void onSubmitted(Future<?> task) {
                                synchronized (runningLock) {
                                    // The future is stored under the lock so that interruptScript,
                                    // which takes the same lock, sees either no task or the
                                    // complete one.
                                    runTask = task;
                                }
                                callbacks.onSubmitted(task);
                                IMessage msg = new CrabStateMessage(uniqueId.toString(), "running");
                                Main.INSTANCE.sendToAll(msg);
                            }

                            @Override
                            public void onFinished(long runTime) {
                                // The caller is notified first and the block's cleanup runs after
                                // it.
                                Logger.debug("onFinished:" + getName());
                                callbacks.onFinished(runTime);
                                scriptExecutionEnded();
                            }

                            @Override
                            public void onInterrupted(boolean timeout, int line, int col, long runTime) {
                                Logger.debug("onInterrupted:" + getName());
                                callbacks.onInterrupted(timeout, line, col, runTime);
                                scriptExecutionEnded();
                            }

                            @Override
                            public void onError(String message, long runTime) {
                                callbacks.onError(message, runTime);
                                scriptExecutionEnded();
                            }

                            @Override
                            public void onException(IScriptException e, long runTime) {
                                callbacks.onException(e, runTime);
                                scriptExecutionEnded();
                            }

                            @Override
                            public void onLineChanged(int lineNumber) {
                                // Forwarded only, because the run continues.
                                callbacks.onLineChanged(lineNumber);
                            }
                        }));
            }
            // True means the event was posted, not that the script has finished or even started.
            return true;
        }).orElse(false);
    }

    @Override
    public int getSpeed() {
        return ModConfig.speed;
    }

    @Override
    public com.elletra.mc8x9.helpers.EnumFacing getFacing() {
        return ManipulatorCache.manipulatorFacing(this.uniqueId);
    }

    public com.elletra.mc8x9.helpers.EnumFacing getFacingSafe() {
        EnumFacing facingRaw = getFacingRaw();
        // Returns null when no raw facing is available, and otherwise converts it to the helper
        // enum.
        return facingRaw == null ? null : AdapterUtil.toEnumFacing(facingRaw);
    }

    public net.minecraft.util.EnumFacing getFacingRaw() {
        // Reading the tile entity's facing also stores it in the facing field as a side effect.
        // When Threading yields an empty result, the stored value is returned instead.
        return Threading.ensureServerThread(() -> getTileEntitySafe()
                .map(te -> this.facing = te.getFacing())
                .orElse(null))
                .orElse(this.facing);
    }

    public boolean canUseable(EntityPlayer player) {
        // False when there is no tile entity or the server-thread call gives an empty result.
        return Threading.ensureServerThread(() -> getTileEntitySafe()
                .map(te -> te.canPlayerControl(player))
                .orElse(null))
                .orElse(false);
    }

    @Override
    public void interruptScript() {
        interruptScript(null);
    }

    private void interruptScript(Throwable reason) {
        // Runs later on the server thread under runningLock. When a task exists, it records the
        // reason and cancels the future with interruption, and it leaves the running flag for the
        // listener's callbacks to clear.
        Threading.postToServerThread(() -> {
            synchronized (runningLock) {
                if (running && runTask != null) {
                    interruptReason = reason;
                    runTask.cancel(true);
                }
                if (running && runTask == null) {
                    // マネージャースレッドがonSubmittedを呼んでない状況
                    // runTaskが未設定のままこのメソッドに到達することがある
                    // 永遠に走り続けるのを防ぐために止める
                    scriptExecutionEnded();
                }
            }
        });
    }

    @Override
    public Throwable getInterruptReason() {
        return interruptReason;
    }

    @Override
    public boolean isEntityControlled(IEntity entity) {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IEntityControl controlEntity(IEntity entity) {
        // Takes the first loaded EntityLiving whose uuid matches. List.get(0) throws
        // IndexOutOfBoundsException when none matches.
        EntityLiving theEntity = (EntityLiving) world.func_175644_a(EntityLiving.class,
                candidate -> ((EntityLiving) candidate).func_110124_au().equals(entity.getUniqueId())).get(0);
        return new EntityControl(theEntity);
    }

    @Override
    public IEntityControlCommandFactory getEntityCommandFactory() {
        return new EntityControlCommandFactory();
    }

    @Override
    public IEntityAITask buildEntityAITask(IEntityControl entityControl,
            IEntityAICustom.ShouldExecuteCallback shouldExecuteCallback) {
        return null;
    }

    @Override
    public IEntityAITaskBuilderFactory getEntityAITaskFactory() {
        return new EntityAITaskBuilderFactory();
    }

    @Override
    public boolean isScriptRunning() {
        return running;
    }

    @Override
    public String getProgramName() {
        return programName;
    }

    @Override
    public String getProgramSource() {
        return runSource;
    }

    @Override
    public IInventory getInventory() {
        // The adapter gets this manipulator and null, and it is created only when a tile entity
        // exists.
        return getTileEntitySafe().map(te -> new InventoryAdapter(this, null)).orElse(null);
    }

    @Override
    public String getColorName() {
        return getTileEntitySafe().map(te -> te.getHakkunColor().func_176610_l()).orElse("white");
    }

    @Override
    public List<BlockInfo> getBlocksAround(IBlockPos pos) {
        // An empty list is returned when the server-thread call gives no result.
        return (List) Threading
                .ensureServerThread(() -> RemoteViewUtil.getBlocksAround(world, AdapterUtil.fromIBlockPos(pos)))
                .orElse(new ArrayList<>());
    }

    @Override
    public ManipulatorProperties getProperties() {
        // Without a tile entity this returns a default ManipulatorProperties.
        return getTileEntitySafe().map(te -> {
            ManipulatorProperties prop = new ManipulatorProperties();
            prop.setColor(te.getHakkunColor().func_176610_l());
            prop.setShellColor(EnumDyeColor.func_176764_b(te.func_145832_p()).func_176610_l());
            prop.setCreative(te.isCreativeMode());
            return prop;
        }).orElse(new ManipulatorProperties());
    }

    // called from server thread
    public void update() {
        // BaseCommandの実行時間が経過
        if (isRunningCommand && ++ticksRunning >= commandEntry.command.getTime()) {
            // The counter was pre-incremented, so a command with time 3 started during tick N
            // finishes during tick N+3, and the drain below may then start the next command in
            // that same tick.
            finishCommand();
        }
        // ブロック操作以外の場合、ほぼ待ち時間無しですべて実行しても問題でない場合があり、その場合重くなるのでタイムリミットをかけるための処理
        try {
            // The elapsed time is checked only after each command, so at least one command runs
            // per tick even when that one command exceeds 5 ms.
            long updateTimeSliceMs = 5;

            long startTime = System.currentTimeMillis();
            // The loop stops as soon as a command with non-zero time is active, which holds that
            // command for later ticks.
            while (!isRunningCommand && !commandQueue.isEmpty()) {
                runCommand();
                // timeが0のものを回し続けると無限ループになりうる
                if (isRunningCommand && commandEntry.command.getTime() == 0) {
                    // Finishing right away clears isRunningCommand, so the loop can move on to the
                    // next queued entry within the same slice.
                    finishCommand();
                }
                if (System.currentTimeMillis() - startTime > updateTimeSliceMs) {
                    break;
                }
            }

            // Counts down first, then turns expired tasks into events, then removes them. A task
            // is removed even when handleList is full and its event is dropped.
            scheduledTasks.forEach(event -> event.ticksLeft -= 1);
            scheduledTasks
                    .stream()
                    .filter(event -> event.ticksLeft <= 0)
                    .forEach(event -> handleList.offer(new ScheduledEvent(event.func)));
            scheduledTasks.removeIf(event -> event.ticksLeft <= 0);

        } catch (Exception e) {
            // Any exception in the tick, including one from a command, interrupts the script. That
            // interruption is itself posted to the server thread.
            Logger.fatal(e, "Fatal problem occurred in the update process:", e.getMessage());
            this.interruptScript();
        }
    }

    private void runCommand() {
        // Polled only when update has seen a non-empty queue, so entry is not null here.
        CommandEntry<?> entry = commandQueue.poll();
        runCommand(entry);
    }

    private void runCommand(CommandEntry<?> entry) {
        // Everything inside runs only when a TileEntityManipulable is present at pos.
        String profilerTag = "BlockManipulator." + entry.command.getClass().getSimpleName();
        Profiler.time(profilerTag);
        getTileEntity().ifPresent(tileEntity -> {
            commandEntry = entry;
            ticksRunning = 0;
            isRunningCommand = true;

            BaseCommand<?> command = entry.command;
            Logger.debug("[Debug] BlockManipulator: RUN COMMAND " + command.getClass().getSimpleName());
            BlockPos lastPos = pos;

            command.setManipulator(this);
            // The command executes synchronously on the calling thread, which is the server thread
            // from update or the handler thread from addCommand.
            command.execute();
            if (command.hasException()) {
                command.getException().printStackTrace();
                // The caller's error callback gets a generic RuntimeException rather than the
                // command's own exception. The state is cleared so that update treats the slot as
                // free.
                commandEntry.runErrorCallback(new RuntimeException("Error running server command."));
                commandEntry = null;
                isRunningCommand = false;
                return;
            }
            // The command reports its position after execution, and only a change leads to the
            // updates below.
            BlockPos newPos = command.getPosRaw();
            if (!newPos.equals(lastPos)) { // 座標が更新されていたら
                pos = newPos;

                // The repository is given the previous position, and the cache is given this
                // manipulator, whose pos now holds the new value.
                ManipulatorsRepository.update(lastPos);
                ManipulatorCache.updateManipulatorPos(this);

                // TeleportCommand posts a teleport event, and every other move posts a moved event
                // that carries the previous position.
                if (command instanceof TeleportCommand) {
                    Main.EVENT_BUS.post(EventFactory.HakkunTeleportedEvent(this));
                } else {
                    Main.EVENT_BUS.post(EventFactory.HakkunMovedEvent(this, lastPos));
                }
            }
        });
        Profiler.endTime(profilerTag);
    }

    private void finishCommand() {
        // finished runs before the callback, so the command's final result and action count are
        // settled when the script sees them.
        if (commandEntry != null) {
            commandEntry.command.finished(this);
            addActionCount(commandEntry.command.getActionCount());
            commandEntry.runCallback();
        }
        commandEntry = null;
        isRunningCommand = false;
    }

    @Override
    public <T> void addCommand(ICommand<T> cmd, Consumer<T> successCallback, Consumer<Throwable> errorCallback) {
        // The unchecked cast to BaseCommand means any other ICommand implementation fails here
        // with ClassCastException.
        CommandEntry<T> entry = new CommandEntry<>((BaseCommand) cmd, successCallback, errorCallback);

        // Inside a synchronous handler, immediate commands run and finish at once on the handler's
        // thread, and any other command throws. Outside one, commands wait in the queue for
        // update.
        if (isRunningSyncEventHandler) {
            if (cmd instanceof ImmediateCommand || cmd instanceof ImmediateOpCommand) {
                runCommand(entry);
                finishCommand();
            } else {
                throw new RuntimeException("You can run only immediate commands inside synchronous event handlers.");
            }
        } else {
            commandQueue.add(entry);
        }
    }

    @Override
    public void setState(String state) {
        IMessage msg = new CrabStateMessage(uniqueId.toString(), state);
        Main.INSTANCE.sendToAll(msg);
    }

    @Override
    public boolean isIdle() {
        // Counts only queued entries, so a command still running its ticks does not make the block
        // busy.
        return commandQueue.isEmpty();
    }

    // cameras
    private enum CameraPosition {
        /**
         * The declaration order is what nextScene steps through, from BACK to UP and then back to
         * BACK. END serves only as the starting value.
         */
        BACK, LEFT, FRONT, RIGHT, DOWN, UP, END
    }

    static class ScheduledTask {
        /**
         * Shared by every manipulator, so task ids are unique across blocks rather than per block.
         */
        static AtomicInteger lastId = new AtomicInteger(0);
        int id = lastId.getAndIncrement();
        /**
         * Decremented by update on the server thread and read there to decide when the task fires.
         */
        int ticksLeft;
        Runnable func;

        ScheduledTask(int ticks, Runnable func) {
            this.ticksLeft = ticks;
            this.func = func;
        }
    }

    public static class EventHandlerEntry {
        Object handlerId;
        IEventHandler<IEvent> handler;
        /**
         * Null means the handler applies everywhere, as handleEventSync treats it.
         */
        private DetectionArea detectionArea;

        EventHandlerEntry(Object handlerId, IEventHandler<IEvent> handler, DetectionArea detectionArea) {
            this.handlerId = handlerId;
            this.handler = handler;
            this.detectionArea = detectionArea;
        }

        public DetectionArea getDetectionArea() {
            return detectionArea;
        }
    }

    public static class CommandEntry<T> {
        BaseCommand<T> command;
        Consumer<T> successCallback;
        Consumer<Throwable> errorCallback;

        CommandEntry(BaseCommand<T> cmd, Consumer<T> successCallback, Consumer<Throwable> errorCallback) {
            this.command = cmd;
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
        }

        void runCallback() {
            // The command's own exception state decides which callback runs, and only one of them
            // runs.
            if (command.hasException()) {
                errorCallback.accept(command.getException());
            } else {
                successCallback.accept(command.getResult());
            }
        }

        void runSuccessCallback() {
            // Used by scriptExecutionEnded for the in-flight command and passes whatever getResult
            // holds at that point.
            successCallback.accept(command.getResult());
        }

        void runErrorCallback(Throwable exception) {
            // Lets runCommand report its own exception in place of the command's.
            errorCallback.accept(exception);
        }
    }

    @Override
    public void movePlayerToObserve(IPlayer entityPlayer, float r) {
        // A player not found in this world is left alone.
        EntityPlayer player = world.func_152378_a(entityPlayer.getUniqueID());
        if (player == null)
            return;

        Threading.ensureServerThread(() -> {
            // Each branch handles a different player mode: when func_175149_v is false the player
            // is walked around the block to find a viewing spot, and otherwise the camera cycles
            // through fixed directions.
            if (!player.func_175149_v()) {
                // The position and angles are saved first because each probe teleports the player.
                net.minecraft.util.math.Vec3d pos = player.func_174791_d();
                float pitch = player.field_70125_A;
                float yaw = player.field_70177_z;

                boolean validPos = false;
                int divs = 18;
                for (int i = 0; i < divs; i++) {
                    // Tries 18 angles 20 degrees apart around the block, for example i 3 gives 60
                    // degrees. This first pass also requires the block to be visible by ray trace.
                    validPos = tryPlayerObservePosition(player, r, ((float) i) * 360.0f / ((float) divs), 0, true);
                    if (validPos) {
                        break;
                    }
                }
                if (!validPos) {
                    for (int i = 0; i < divs; i++) {
                        // The second pass accepts a standing spot even when the ray from it does
                        // not hit the block.
                        validPos = tryPlayerObservePosition(player, r, ((float) i) * 360.0f / ((float) divs), 0, false);
                        if (validPos) {
                            break;
                        }
                    }
                }
                if (validPos) {
                    // success
                    player.func_184210_p();
                    return;
                } else {
                    // failure - return player to starting position
                    player.func_70080_a(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c, yaw, pitch);
                    player.func_70634_a(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c);
                    return;
                }
            }

            // Player is spectator
            nextScene();
            EnumFacing facing = null;
            float pitch = 0.0f;
            float yaw = 0.0f;
            // Each case picks the direction to offset from the block and derives the look angles
            // from it. DOWN and UP use fixed directions with yaw -180 and 180. The default case
            // leaves facing null, and nextScene never yields END.
            switch (cameraPosition) {
                case BACK:
                    facing = getFacingRaw().func_176734_d();
                    pitch = facing.func_176734_d().func_185119_l();
                    yaw = 0;
                    break;
                case LEFT:
                    facing = getFacingRaw().func_176735_f();
                    pitch = facing.func_176734_d().func_185119_l();
                    yaw = 0;
                    break;
                case FRONT:
                    facing = getFacingRaw();
                    pitch = facing.func_176734_d().func_185119_l();
                    yaw = 0;
                    break;
                case RIGHT:
                    facing = getFacingRaw().func_176746_e();
                    pitch = facing.func_176734_d().func_185119_l();
                    yaw = 0;
                    break;
                case DOWN:
                    facing = net.minecraft.util.EnumFacing.DOWN;
                    pitch = facing.func_176734_d().func_185119_l();
                    yaw = -180;
                    break;
                case UP:
                    facing = net.minecraft.util.EnumFacing.UP;
                    pitch = facing.func_176734_d().func_185119_l();
                    yaw = 180;
                    break;
                default:
                    break;
            }
            if (facing != null) {
                // r is truncated to whole blocks, so r 4.7 puts the player 4 blocks from pos along
                // facing.
                BlockPos newPos = this.pos.func_177967_a(facing, (int) r);
                player.func_70080_a(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p(), pitch, yaw);
                player.func_70634_a(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p());
            }
        });
    }

    @Override
    public void resetBuilding() {
        Threading.ensureServerThread(() -> {
            // Runs on the server thread, the same path evalScript uses for automatic rollback.
            HakkunUtil.resetBuilding(this);
        });
    }

    public Optional<TileEntityManipulable> getTileEntity() {
        // Reads the world directly with no thread handoff. The result is empty when there is no
        // tile entity at pos or it is not a TileEntityManipulable.
        return Optional.ofNullable(world.func_175625_s(pos))
                .filter(te -> te instanceof TileEntityManipulable)
                .map(te -> (TileEntityManipulable) te);
    }

    public Optional<TileEntityManipulable> getTileEntitySafe() {
        // The same lookup run through Threading.ensureServerThread, which most callers here use.
        return Threading.ensureServerThread(() -> (TileEntityManipulable) getTileEntity().orElse(null));
    }

    @Override
    public boolean isCreativeMode() {
        // False when there is no tile entity or the server-thread call gives no result.
        return Threading.ensureServerThread(() -> getTileEntitySafe()
                .map(TileEntityManipulable::isCreativeMode)
                .orElse(null))
                .orElse(false);
    }

    @Override
    public void setCreativeMode(boolean on) {
        Threading.ensureServerThread(() -> {
            getTileEntitySafe().ifPresent(te -> te.setCreativeMode(on));
        });
    }

    @Override
    public String getShellColorName() {
        return getTileEntitySafe()
                .map(te -> EnumDyeColor.func_176764_b(te.func_145832_p()).func_176610_l())
                .orElse("white");
    }

    @Override
    public int getShellColor() {
        return getTileEntitySafe()
                .map(te -> te.func_145832_p()).orElse(0);
    }

    @Override
    public void setShellColor(String shellColor) {
        // Matches the name against each EnumDyeColor's func_176610_l. An unknown name returns
        // without any change.
        EnumDyeColor dyeColor = Arrays.stream(EnumDyeColor.values())
                .filter(e -> e.func_176610_l().equals(shellColor))
                .findFirst()
                .orElse(null);
        if (dyeColor == null) {
            return;
        }
        if (world != null) {
            IBlockState state = world.func_180495_p(this.getPosRaw());

            // Rewrites the block state with the new COLOR property. The update event is posted
            // only for a manipulator registered at this.pos.
            world.func_175656_a(pos, state.func_177226_a(BlockHakkun.COLOR, dyeColor));

            ManipulatorsRepository.get(this.pos).ifPresent(manipulator -> {
                String uuid = manipulator.getUniqueId().toString();
                HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(uuid).setShellColor(dyeColor.func_176610_l());
                Main.EVENT_BUS.post(builder.build());
            });
        }
    }

    @Override
    public void broadcast(String msgName, Object[] args) {
        // Each other manipulator routes the GenericEvent through its own offer, so it arrives only
        // where that type is awaited or has a handler while a script runs.
        ManipulatorsRepository.all().stream()
                .filter(p -> !p.equals(this))
                .forEach(manipulator -> manipulator.offer(new GenericEvent(msgName, args)));
    }

    @Override
    public boolean isHttpDisabled() {
        return !ModConfig.enableHttp;
    }

    @Override
    public String localize(String strId) {
        return getTileEntitySafe().map(te -> HakkunUtil.logTextLocalized(te, strId)).orElse(strId);
    }

    @Override
    public boolean showCurrentLine() {
        return ModConfig.showCurrentLine;
    }

    @Override
    public String getName() {
        // The cached name wins, and the tile entity's custom name is used only when the cache has
        // none.
        String name = ManipulatorCache.manipulatorName(uniqueId);
        return name == null ? getNameRaw() : name;
    }

    public String getNameRaw() {
        return Threading.ensureServerThread(() -> getTileEntitySafe()
                .filter(te -> te instanceof TileEntityHakkun)
                .map(te -> (TileEntityHakkun) te)
                .map(te -> te.getCustomName())
                .orElse(null)).orElse(null);
    }

    @Override
    public void setName(String name) {
        Threading.ensureServerThread(() -> {
            // The tile entity is written only when the new name differs from the stored one.
            getTileEntitySafe()
                    .filter(te -> te instanceof TileEntityHakkun)
                    .map(te -> (TileEntityHakkun) te)
                    .filter(te -> !te.getCustomName().equals(name))
                    .ifPresent(te -> te.setCustomName(name));
        });
    }

    public boolean isSecure() {
        // False when there is no tile entity or the server-thread call gives no result.
        boolean ret = Threading.ensureServerThread(() -> getTileEntitySafe()
                .map(TileEntityManipulable::isSecure)
                .orElse(null))
                .orElse(false);
        return ret;
    }

    public boolean canControlable(EntityPlayer player) {
        // Same check as canUseable: the tile entity decides, with false as the fallback.
        boolean ret = Threading.ensureServerThread(() -> getTileEntitySafe()
                .map(te -> te.canPlayerControl(player))
                .orElse(null))
                .orElse(false);
        return ret;
    }

    public void setSecure(boolean b) {
        Threading.ensureServerThread(() -> {
            // Runs on the server thread and does nothing without a tile entity.
            getTileEntitySafe().ifPresent(te -> te.setSecure(b));
        });
    }

    private void scriptExecutionEnded() {
        // Reached from the four ending callbacks of evalScript and from interruptScript when no
        // task was ever set. It resets the run state under the same lock that evalScript uses to
        // start a run.
        synchronized (runningLock) {
            running = false;
            runTask = null;
            eventHandlerProxy = null;
            areaPermissions.clear();
            lastChatMsgPos = null;
            lastChatMsgFacing = null;
            lastChatMsgCmd = null;
            scheduledTasks.clear();
            eventHandlers.clear();

            handleList.clear();
            waitHandleList.clear();
            // Queued commands are dropped without any callback. Only the in-flight command below
            // gets one.
            commandQueue.clear();

            isRunningCommand = false;
            // The in-flight command's success callback fires once with its current result, even
            // though the command never finished.
            if (commandEntry != null && commandEntry.successCallback != null) {
                commandEntry.runSuccessCallback();
                commandEntry = null;
            }

            this.eventHandlerProxy = null;

            // Finalizers are released and the block is powered down on the server thread, since
            // both touch world objects.
            Threading.ensureServerThread(() -> {
                finalizers.forEach(t -> t.release(this));
                finalizers.clear();
                getTileEntity().ifPresent(TileEntityManipulable::powerDown);
            });
            // Spawned entities are removed here, but the list is cleared only by the next
            // evalScript.
            spawnedEntities.forEach(Entity::func_70106_y);

            IMessage msg = new CrabStateMessage(uniqueId.toString(), "stopped");
            Main.INSTANCE.sendToAll(msg);

            // Balances the increment made when the run started.
            HealthMonitor.instance().decRunningPrograms();
        }
    }

    private void nextScene() {
        // Steps by ordinal and wraps before END: from END (6) or UP (5) the next value is BACK,
        // and from BACK (0) it is LEFT.
        int next = cameraPosition.ordinal() + 1;
        if (next >= CameraPosition.END.ordinal()) {
            cameraPosition = CameraPosition.values()[0];
        } else {
            cameraPosition = CameraPosition.values()[next];
        }
    }

    public static boolean canPlace(World world, BlockPos pos, IBlockState blockState, EnumFacing side) {
        // The result comes from func_176196_c of the state's block at pos.
        return blockState.func_177230_c().func_176196_c(world, pos);
    }

    private boolean tryPlayerObservePosition(EntityPlayer entityPlayer, float r, float yaw, float pitch,
            boolean doRayTest) {
        // Places the probe on a circle of radius r around the block centre at (x+0.5, y, z+0.5).
        // With pitch 0, yaw 0 moves it r along +z and yaw 90 moves it r along -x.
        double centreX = pos.func_177958_n() + 0.5;
        double centreY = pos.func_177956_o();
        double centreZ = pos.func_177952_p() + 0.5;
        centreX += r * Math.cos(Math.toRadians(pitch)) * -1.0 * Math.sin(Math.toRadians(yaw));
        centreY += r * Math.sin(Math.toRadians(pitch));
        centreZ += r * Math.cos(Math.toRadians(pitch)) * Math.cos(Math.toRadians(yaw));

        float moveBlocks = 0.0f;

        // Move up until not in ground.
        entityPlayer.func_70634_a(centreX, centreY, centreZ);
        // The player is really teleported to the probe point, and its block position becomes the
        // starting cell for the height search.
        BlockPos blockPos = entityPlayer.func_180425_c();
        if (!world.func_175667_e(blockPos)) {
            Logger.info("Cannot teleport: block not loaded, r: %f yaw: %f", r, yaw);
            // Abort if block not loaded
            return false;
        }

        boolean insideGround = true;
        // Climbs one block at a time while the material passes func_76230_c, stopping at y 256,
        // and moveBlocks counts each step up.
        while (insideGround && blockPos.func_177956_o() < 256) {
            IBlockState blockState = world.func_180495_p(blockPos);
            if (!blockState.func_185904_a().func_76230_c()) {
                insideGround = false;
                continue;
            }
            moveBlocks += 1.0f;
            blockPos = blockPos.func_177984_a();
        }

        // Check below is ground
        // Move down until hits ground.
        boolean cannotStand = true;
        // Steps down until the material passes func_76230_c, subtracting one for each non-solid
        // block. Starting in air at 70 with ground at 67 gives -2, so the player stands at 68;
        // starting inside blocks at 70 and 71 gives +2 and height 72.
        while (cannotStand && blockPos.func_177956_o() > 0) {
            blockPos = blockPos.func_177977_b();
            IBlockState blockState = world.func_180495_p(blockPos);
            if (blockState.func_185904_a().func_76230_c()) {
                cannotStand = false;
                continue;
            }
            moveBlocks -= 1.0f;
        }

        // Abort if cannot stand - still in ground or no ground below
        if (insideGround || cannotStand) {
            Logger.info("Cannot teleport: cannot stand, r: %f yaw: %f", r, yaw);
            return false;
        }

        // Move to correct height
        float lookDown = (float) Math.toDegrees(Math.atan2(entityPlayer.func_70047_e() - 0.3f + moveBlocks, r));

        // The pitch adds atan2(h, r) in degrees, where h is func_70047_e() minus 0.3 plus
        // moveBlocks; h 1.32 and r 5 gives about 14.8. A yaw of 180 plus the probe angle turns the
        // player back toward the centre.
        entityPlayer.func_70080_a(centreX, centreY + moveBlocks, centreZ,
                180.0f + yaw, pitch + lookDown);
        entityPlayer.func_70634_a(centreX, centreY + moveBlocks, centreZ);
        entityPlayer.func_70034_d(180.0f + yaw);

        // Check AABB doesn't collides with anything
        if (!world.func_184144_a(entityPlayer, entityPlayer.func_174813_aQ()).isEmpty()) {
            // A non-empty collision box list means the player would overlap something at this
            // spot.
            Logger.info("Cannot teleport: collides, r: %f yaw: %f", r, yaw);
            return false;
        }

        // Check we are not inside liquid
        if (world.func_72953_d(entityPlayer.func_174813_aQ())) {
            Logger.info("Cannot teleport: liquid, r: %f yaw: %f", r, yaw);
            return false;
        }

        // Raytraces to spot:
        RayTraceResult result = HakkunUtil.raycast(entityPlayer, 10.0f * r);
        // The ray reaches 10 times r and is cast even when the test is off. With the test on, it
        // must hit a block exactly at pos.
        if (doRayTest) {
            if (result == null || result.field_72313_a != RayTraceResult.Type.BLOCK
                    || !result.func_178782_a().equals(pos)) {
                Logger.info("Cannot teleport: raytrace, r: %f yaw: %f lookDown: %f", r, yaw, lookDown);
                return false;
            }
        }
        return true;
    }

    public boolean canSay(BaseCommand command) {
        EnumFacing facing = getFacingRaw();
        Class<? extends BaseCommand> cmd = command.getClass();
        // Allowed on the first call after a reset, or when the position, facing or command class
        // differs from the last allowed call. The same command repeated in place is refused, while
        // moving one block allows it again, and a state with only some fields null is refused.
        if ((lastChatMsgPos == null && lastChatMsgFacing == null && lastChatMsgCmd == null)
                || (lastChatMsgPos != null && lastChatMsgFacing != null && lastChatMsgCmd != null
                        && (!lastChatMsgPos.equals(pos) || !lastChatMsgFacing.equals(facing)
                                || !lastChatMsgCmd.equals(cmd)))) {
            lastChatMsgCmd = cmd;
            lastChatMsgPos = pos;
            lastChatMsgFacing = facing;
            return true;
        }
        return false;
    }

}
