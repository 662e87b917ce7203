/*
 * Runs one script for a manipulator block at a world position and turns the script's requests into
 * commands that are executed over successive update() calls. evalScript optionally rolls the area
 * back, records a snapshot, marks the program running and starts a runtime engine task; when that
 * task's completion future settles it reports to the caller's callbacks and calls
 * scriptExecutionEnded, which clears all per-run state. While a script runs, addCommand queues
 * commands that update() drains in a short time slice per call, holding a timed command until
 * enough calls have passed, and moves, turns and rollbacks post events. offer routes incoming
 * events to a wait queue, a handler queue or a redstone-triggered program start, and scheduled
 * tasks count down in update() and land on the handler queue as ScheduledEvents. World access
 * mostly goes through Threading.ensureServerThread, and runningLock serialises starting,
 * interrupting and ending a run.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.adapters.EventFactory;
import com.elletra.mc8x9.beans.ManipulatorProperties;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.client.util.ColorTable;
import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.database.HakkunStorage;
import com.elletra.mc8x9.database.HakkunWorldSavedData;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.events.HakkunUpdatedEvent;
import com.elletra.mc8x9.exceptions.EndScriptException;
import com.elletra.mc8x9.exceptions.RuntimeEngineEvalException;
import com.elletra.mc8x9.exceptions.RuntimeEngineException;
import com.elletra.mc8x9.exceptions.RuntimeEngineInterruptedException;
import com.elletra.mc8x9.exceptions.ScriptEvalException;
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
import com.elletra.mc8x9.manipulators.adapters.EntityAITaskAdapter;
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
import com.elletra.mc8x9.manipulators.ai.tasks.EntityAICustom;
import com.elletra.mc8x9.manipulators.commands.BaseCommand;
import com.elletra.mc8x9.manipulators.commands.ImmediateCommand;
import com.elletra.mc8x9.manipulators.commands.ImmediateOpCommand;
import com.elletra.mc8x9.manipulators.commands.MoveCommand;
import com.elletra.mc8x9.manipulators.commands.RollbackCommand;
import com.elletra.mc8x9.manipulators.commands.SnapshotCommand;
import com.elletra.mc8x9.manipulators.commands.TeleportCommand;
import com.elletra.mc8x9.manipulators.commands.TurnLeftCommand;
import com.elletra.mc8x9.manipulators.commands.TurnRightCommand;
import com.elletra.mc8x9.manipulators.events.GenericEvent;
import com.elletra.mc8x9.manipulators.events.ScheduledEvent;
import com.elletra.mc8x9.messages.CrabStateMessage;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.profiling.Profiler;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.runtime.IRuntimeEngineTask;
import com.elletra.mc8x9.runtime.IScriptException;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.runtime.rhino.RhinoEngine;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.RemoteViewUtil;
import com.elletra.mc8x9.util.Snapshot;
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
import java.util.concurrent.CompletableFuture;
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
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class BlockManipulator implements IManipulator {
	/**
	 * Capacities of the bounded event queues; offer() on a full ArrayBlockingQueue returns false,
	 * so events beyond 3 waiting or 10 pending handler events are dropped.
	 */
	private static final int MAX_WAIT_BLOCKQUEUE_SIZE = 3;
	private static final int MAX_HANDLE_BLOCKQUEUE_SIZE = 10;
	private final UUID uniqueId;
	private UUID ownerId;
	/**
	 * isRunningCommand, commandEntry and ticksRunning together describe the command in progress;
	 * update() counts ticksRunning up to the command's getTime() before finishing it.
	 */
	private boolean isRunningCommand = false;
	private CommandEntry commandEntry;
	private int ticksRunning;
	/**
	 * Sum of getActionCount() over commands finished since the last evalScript reset it to zero.
	 */
	private int actionCount = 0;
	protected BlockPos pos;
	private EnumFacing facing;
	protected final World world;
	private final Queue<CommandEntry> commandQueue;
	/**
	 * Event name set by waitStart and cleared by waitStop; while non-null, offer sends events of
	 * this type to waitHandleList instead of the handler queue.
	 */
	private String awaitedEvent;
	private final BlockingQueue<IEvent> handleList;
	private final BlockingQueue<IEvent> waitHandleList;
	private String programName;
	private String runSource;
	/**
	 * Last position, facing and command class recorded by canSay; all three are nulled together at
	 * the start and end of a run so the first message of a run is always allowed.
	 */
	private BlockPos lastChatMsgPos;
	private EnumFacing lastChatMsgFacing;
	private Class<? extends BaseCommand> lastChatMsgCmd;
	private final HakkunStorage sessionStorage;
	/**
	 * Starts at END so the first nextScene call wraps to BACK.
	 */
	private CameraPosition cameraPosition = CameraPosition.END;
	/**
	 * Each entity listed here is passed to func_70106_y when the run ends; the list is only
	 * emptied at the start of the next run.
	 */
	public List<Entity> spawnedEntities = new ArrayList<>();
	private List<PermissionsArea> areaPermissions = new ArrayList<>();
	/**
	 * Objects released with release(this) on the server thread when the run ends, then forgotten.
	 */
	private List<IFinalizer> finalizers = new ArrayList<>();
	/**
	 * Guards evalScript, interruptScript and scriptExecutionEnded; running is volatile because
	 * isScriptRunning and offer read it from other threads.
	 */
	private final Object runningLock = new Object();
	private volatile boolean running;
	/**
	 * Set by interruptScript when there is no active engine task to interrupt, and reset to false
	 * when a new run starts.
	 */
	private volatile boolean evalInitInterrupt;
	private IEventHandlerProxy eventHandlerProxy;
	private IRuntimeEngineTask runTask;
	private long startTime;
	/**
	 * Tasks counted down by update(); each gets a process-wide id from ScheduledTask.lastId.
	 */
	private final Queue<ScheduledTask> scheduledTasks = new ConcurrentLinkedQueue<>();
	/**
	 * Handlers keyed by event type; an empty queue is treated the same as a missing key by
	 * hasHandler and hasEventHandlers.
	 */
	private final Map<String, Queue<EventHandlerEntry>> eventHandlers = new ConcurrentHashMap<>();
	/**
	 * True only while handleEventSync runs handlers; addCommand then executes immediate commands
	 * inline and rejects every other command.
	 */
	private boolean isRunningSyncEventHandler;
	/**
	 * Cause stored by interruptScript for getInterruptReason; cleared when a new run starts.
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
		// Session storage is created per instance with an empty NBT compound and addressed by this
		// manipulator's uniqueId.
		this.sessionStorage = new HakkunStorage(HakkunStorage.url(uniqueId), new NBTTagCompound(), null);
		this.commandFactory = new ForgeCommandFactory(this);
	}

	@Override
	public ForgeCommandFactory commandFactory() {
		return commandFactory;
	}

	@Override
	public void runOnMainThread(Runnable runnable) {
		Threading.ensureServerThread(runnable);
	}

	@Override
	public void postToMainThread(Runnable runnable) {
		Threading.postToServerThread(runnable);
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	@Override
	public UUID getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(UUID id) {
		Threading.ensureServerThread(() -> { ownerId = id; return id; });
	}

	/**
	 * The parameter ownerId shadows the field: it is the candidate player, who qualifies when
	 * opped in the given world or when equal to this manipulator's owner; a null candidate is
	 * always false.
	 */
	public boolean isOwner(World world, UUID ownerId) {
		return ownerId != null && (HakkunUtil.isPlayerOpped(world, ownerId) || ownerId.equals(getOwnerId()));
	}

	@Override
	public boolean canBeManipulatedBy(String playerUuid) {
		// ret holds when func_151246_b accepts playerUuid or when it matches the owner's UUID
		// string; when it does not, the answer falls back to Irohani.isDebugMode().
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

	private boolean hasHandler(String event) {
		Queue<EventHandlerEntry> queue = eventHandlers.get(event);
		return queue != null && !queue.isEmpty();
	}

	/**
	 * Unknown event types yield an empty list, so handleEventSync can stream the result without a
	 * null check.
	 */
	private Queue<EventHandlerEntry> getEventHandlersRaw(String event) {
		Queue<EventHandlerEntry> queue = eventHandlers.get(event);
		return queue != null? queue: new LinkedList<>();
	}

	@Override
	public void addEventHandler(IEventHandler<IEvent> handler, Object handlerId) {
		addEventHandler(handler, handlerId, null);
	}

	@Override
	public void addEventHandler(IEventHandler<IEvent> handler, Object handlerId, DetectionArea detectionArea) {
		// Handlers are grouped by handler.getType(); adding the same handlerId twice keeps both
		// entries, and a null detectionArea means the handler reacts regardless of position.
		eventHandlers.computeIfAbsent(handler.getType(), key -> new ConcurrentLinkedQueue<>()).add(new EventHandlerEntry(handlerId, handler, detectionArea));
	}

	public void removeEventHandler(String event, Object handlerId) {
		// Removes every entry whose handlerId equals the given id; the now possibly empty queue
		// stays in the map.
		eventHandlers.computeIfPresent(event, (key, value) -> {
			value.removeIf(handler -> handler.handlerId.equals(handlerId));
			return value;
		});
	}

	@Override
	public void removeEventHandlers(String eventId) {
		eventHandlers.computeIfPresent(eventId, (key, value) -> {
			value.clear();
			return value;
		});
	}

	@Override
	public void setEventHandlerProxy(IEventHandlerProxy proxy) {
		eventHandlerProxy = proxy;
	}

	/**
	 * awaitedEvent is set before the "waiting" state is broadcast, so events of that type arriving
	 * after this call go to waitHandleList.
	 */
	@Override
	public void waitStart(String msgName) {
		awaitedEvent = msgName;
		IMessage msg = new CrabStateMessage(this.uniqueId.toString(), "waiting");
		Main.runNetworkChannel((t) -> t.sendToAll(msg));
	}

	@Override
	public void waitStop() {
		awaitedEvent = null;
		IMessage msg = new CrabStateMessage(this.uniqueId.toString(), "running");
		Main.runNetworkChannel((t) -> t.sendToAll(msg));
	}

	@Override
	public int scheduleTask(int ticks, Runnable func) {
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

	/**
	 * Routing precedence: an awaited event type wins, then a running script with a handler for the
	 * type; otherwise only "8x9craft.redstonechange" has an effect, starting the program on the
	 * shell in the selected slot. Other events are discarded.
	 */
	@Override
	public void offer(IEvent event) {
		if (isAwaitingEvent(event.getType())) {
			waitHandleList.offer(event);
		} else if (isScriptRunning() && hasHandler(event.getType())) {
			handleList.offer(event);
		} else if (event.getType().equals("8x9craft.redstonechange")) {
			getTileEntitySafe().ifPresent(te -> {
				int slotNo = te.getSelectedSlotNo();
				// A negative slot number means no slot is selected, so nothing is started.
				if (slotNo >= 0) {
					ItemStack mainHand = te.getStackInSlot(slotNo);
					if (mainHand.func_77973_b() instanceof ItemRedstoneShell) {
						if (offerWrittenShell(mainHand))
							return;
					}
				}
			});
		}
	}

	/**
	 * Runs matching handlers through eventHandlerProxy and waits up to 100 ms for each; the result
	 * is true when any handler returned TRUE. When no script is running the && short-circuits and
	 * no handler is called.
	 */
	@Override
	public boolean handleEventSync(IEvent event, List<IBlockPos> posList, String playerName) {
		isRunningSyncEventHandler = true;
		// A handler passes the filter when it has no detection area or its area affects the player
		// at any of posList.
		boolean result = isScriptRunning() && getEventHandlersRaw(event.getType()).stream().filter(
				handler -> handler.getDetectionArea() == null || handler.getDetectionArea().isPlayerAffectedAtPos(posList, playerName)
		).map(handler -> {
			// A null future counts as FALSE. An ExecutionException interrupts the script with the
			// handler's cause; a timeout or interruption cancels that handler's future and counts
			// as FALSE.
			Future<Boolean> future = eventHandlerProxy.handle(handler.handler, event);
			if (future != null) {
				try {
					return future.get(100, TimeUnit.MILLISECONDS);
				} catch (ExecutionException e) {
					e.printStackTrace();
					interruptScript(e.getCause());
				} catch (InterruptedException | TimeoutException e) {
					e.printStackTrace();
					future.cancel(true);
				}
			}

			// Collecting to a list before contains() makes every matching handler run, instead of
			// stopping at the first TRUE.
			return Boolean.FALSE;
		}).collect(Collectors.toList()).contains(Boolean.TRUE);

		isRunningSyncEventHandler = false;
		return result;
	}

	public boolean handleEventSync(IEvent event, IBlockPos pos, String playerName) {
		return handleEventSync(event, Collections.singletonList(pos), playerName);
	}

	/**
	 * Returns true only when the stack is a written shell whose derived source is accepted by
	 * func_151246_b as non-empty; the program is then evaluated by CommandJsTree as a
	 * Fake8x9Player bound to this manipulator.
	 */
	public boolean offerWrittenShell(ItemStack itemStack) {
		String title = null;
		String src = null;

		if (itemStack.func_77973_b() instanceof ItemWrittenShell) {
			ItemWrittenShell writtenShell = (ItemWrittenShell)itemStack.func_77973_b();
			title = writtenShell.getProgramName(itemStack);
			// For titles starting with "eval", the rest of the title is itself the source:
			// "evalfoo.js" becomes title and source "foo".
			if (title.startsWith("eval")) {
				String s1 = title.substring("eval".length());
				// The lastIndexOf > 0 check leaves a bare ".js" untouched: "eval.js" keeps ".js"
				// because the suffix starts at index 0.
				if (s1.lastIndexOf(".js") > 0 && s1.endsWith(".js")) {
					s1 = s1.substring(0, s1.length() - ".js".length());
				}
				title = s1.trim();
				src = title;
			} else {
				src = writtenShell.getProgramSource(itemStack);
			}
		}

		if (!StringUtils.func_151246_b(src)) {
			Fake8x9Player player = new Fake8x9Player((WorldServer)(Object)world, this);
			CommandJsTree.evalScript(player, this, title, src, null);
			return true;
		}

		return false;
	}

	@Override
	public IEvent takeHandle() throws InterruptedException {
		return handleList.take();
	}

	@Override
	public boolean hasEvent() {
		return handleList.size() > 0;
	}

	/**
	 * Returns null at once when nothing is awaited; otherwise blocks until an awaited event
	 * arrives.
	 */
	@Override
	public IEvent takeWait() throws InterruptedException {
		if (isAwaitingEvent()) {
			return waitHandleList.take();
		}
		return null;
	}

	@Override
	public boolean hasEventHandlers() {
		return eventHandlers.values().stream().anyMatch(queue -> !queue.isEmpty());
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

	/**
	 * Position comes from ManipulatorCache, not from the pos field; getPosRaw reads the field
	 * directly and getPosRawSafe reads it on the server thread, giving null when that call yields
	 * no value.
	 */
	@Override
	public IBlockPos getPos() {
		return ManipulatorCache.manipulatorPos(uniqueId);
	}

	public BlockPos getPosRawSafe() {
		return Threading.ensureServerThread(() -> pos).orElse(null);
	}

	public BlockPos getPosRaw() {
		return pos;
	}

	/**
	 * Registered as a finalizer so it is released when the run ends.
	 */
	public Scoreboard createScoreboard() {
		ForgeScoreboard scoreboard = new ForgeScoreboard();
		finalizers.add(scoreboard);
		return scoreboard;
	}

	/**
	 * Areas are kept only for the current run: the list is cleared at the start and end of every
	 * run.
	 */
	public PermissionsArea createPermissionArea(IBlockPos from, IBlockPos to) {
		PermissionsArea permissionsArea = new PermissionsArea(from, to);
		areaPermissions.add(permissionsArea);
		return permissionsArea;
	}

	@Override
	public void removePermissionArea(IPermissionArea area) {
		areaPermissions.remove(area);
	}

	public Stream<PermissionsArea> getPermissionsInVolume(BlockPos pos, String playerName) {
		return areaPermissions.stream().filter((a) -> a.isPlayerAffectedAtPos(AdapterUtil.toBlockPos(pos), playerName));
	}

	@Override
	public int getHistorySize() {
		return Main.instance.getWorldManager().getHistorySize(this);
	}

	@Override
	public void clearHistory() {
		Main.instance.getWorldManager().clearHistory(this);
	}

	/**
	 * Grows the current snapshot's area to include newPos; without a current snapshot nothing
	 * happens.
	 */
	public void updateArea(BlockPos newPos, boolean place) {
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
		getTileEntitySafe().ifPresent(te -> te.notifyUpdate(updateHand));
	}

	@Override
	public IWorld getWorld() {
		return new WorldAdapter(world);
	}

	public World getWorldRaw() {
		return world;
	}

	/**
	 * Compares dimension ids of the tile entity's world and the player's world; false when the
	 * tile entity is missing or the server-thread call yields no value.
	 */
	public boolean sameWorldAsPlayer(EntityPlayer player) {
		return Threading.ensureServerThread(() -> getTileEntitySafe()
				.map(te -> (te.func_145831_w().field_73011_w.getDimension() == player.func_130014_f_().field_73011_w.getDimension())).orElse(false)
		).orElse(false);
	}

	/**
	 * The world must be the very same instance as the tile entity's before dimensions are
	 * compared, so another World object for the same dimension gives false.
	 */
	public boolean sameWorld(World world) {
		return Threading.ensureServerThread(() -> getTileEntitySafe()
				.filter(te -> (te.func_145831_w() == world))
				.map(te -> (te.func_145831_w().field_73011_w.getDimension() == world.field_73011_w.getDimension())).orElse(false)
		).orElse(false);
	}

	/**
	 * Alpha picks the result: below 64 gives Blocks.field_150350_a, 64 to 199 gives
	 * Blocks.field_150399_cn with the dye meta for the color (alpha 128 lands here), and 200 or
	 * more looks up the RGB value in ColorTable.
	 */
	@Override
	public IItemStack getSimilarBlock(BaseColor color) {
		int alpha = color.getA();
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

	/**
	 * The future completes normally on both success and failure of the rollback command, so join()
	 * never throws from a command error; with no current snapshot it is already complete.
	 */
	private CompletableFuture<Void> rollback() {
		CompletableFuture<Void> future = new CompletableFuture<>();
		Snapshot snapshot = Main.instance.getWorldManager().getCurrent(this).orElse(null);
		if (snapshot != null) {
			// The command is only queued here; the future completes once update() has run it and
			// its callback fires.
			addCommand(new RollbackCommand(snapshot),
					(result) -> future.complete(null),
					(exception) -> future.complete(null)
			);
		} else {
			future.complete(null);
		}

		return future;
	}

	private CompletableFuture<Void> snapshot() {
		CompletableFuture<Void> future = new CompletableFuture<>();
		addCommand(new SnapshotCommand(),
				(result) -> future.complete(null),
				(exception) -> future.complete(null)
		);

		return future;
	}

	/**
	 * Sets up a fresh run under runningLock, starts the engine task and wires its completion into
	 * the callbacks; every path that reaches the engine ends in exactly one scriptExecutionEnded
	 * call.
	 */
	@Override
	public void evalScript(String playerUuid, String source, String sourceMap, String compiledSource, String basePath, String programName, String[] args, ILog log, ITaskListener callbacks, IModuleResolver moduleResolver) throws ScriptEvalException {

		synchronized (runningLock) {
			TileEntityManipulable te = getTileEntitySafe().orElse(null);
			// Without a tile entity the call returns silently and no callback is invoked.
			if (te == null) {
				return;
			}

			// In classroom mode the current lesson decides about automatic rollback; otherwise the
			// engine's setting decides.
			if (Main.instance.isClassroomMode()) {
				School school = Main.instance.getSchool().orElse(null);
				if (school != null) {
					Lesson lesson = school.getCurrentLesson(this);
					if (lesson != null && lesson.isAutoRollback()) {
						rollback().join();
					}
				}
			} else {
				if (RhinoEngine.getInstance().isAutorollback()) {
					rollback().join();
				}
			}

			// join() blocks the calling thread until update() has processed the snapshot command;
			// the rollback and snapshot both happen before the already-running check below.
			snapshot().join();

			// A second start while running throws, leaving the running program and its state
			// untouched.
			if (running) {
				throw new ScriptEvalException("Program is already running.");
			}

			// Every increment here is paired with the decrement in scriptExecutionEnded.
			HealthMonitor.instance().incRunningPrograms();
			running = true;
			evalInitInterrupt = false;
			interruptReason = null;
			this.programName = programName;
			this.runSource = compiledSource;
			this.areaPermissions.clear();
			this.finalizers.clear();
			this.spawnedEntities.clear();
			lastChatMsgPos = null;
			lastChatMsgFacing = null;
			lastChatMsgCmd = null;
			setStartTime(System.currentTimeMillis());
			resetActionCount();

			// The evaluating player is looked up by UUID in this world and replaced by a
			// Fake8x9Player when absent; an empty owner id makes that player the owner.
			EntityPlayer player = Threading.ensureServerThread(() -> {
				EntityPlayer evalingPlayer = WorldUtil.findPlayer(world, UUID.fromString(playerUuid));
				if (evalingPlayer == null) {
					evalingPlayer = new Fake8x9Player((WorldServer)(Object)world, this);
				}
				if (HakkunUtil.isEmptyUUID(getOwnerId())) {
					UUID oplayerUuid = evalingPlayer.func_110124_au();
					getTileEntitySafe().ifPresent(tm -> tm.setOwnerId(oplayerUuid));
				}

				Logger.debug("BlockManipulator: evalScript by %s", evalingPlayer.func_70005_c_());
				return evalingPlayer;
			}).orElse(null);

			try {
				// Line-change notifications go straight to callbacks.onLineChanged while the
				// engine runs.
				final IRuntimeEngineTask task = Main.instance.runtimeEngine.evaluateProgram(
						getWorld(),
						new PlayerAdapter(player),
						this,
						basePath,
						programName,
						source,
						sourceMap,
						compiledSource,
						args,
						log,
						callbacks::onLineChanged,
						moduleResolver
				);
				runTask = task;
				final CompletableFuture<Long> finishedFuture = task.getCompletedFuture();
				callbacks.onSubmitted(finishedFuture);
				IMessage msg = new CrabStateMessage(this.uniqueId.toString(), "running");
				Main.runNetworkChannel((network) -> network.sendToAll(msg));
				// Runs on whichever thread completes the future. Success calls onFinished; an
				// interruption reports the timeout flag, line, column and run time; an eval error
				// goes to onException when its cause is an IScriptException and otherwise to
				// onError; any other failure reports run time 0.
				finishedFuture.handle((runTime, throwable) -> {
					if (throwable == null) {
						Logger.debug("onFinished:" + getName());
						callbacks.onFinished(runTime);
						scriptExecutionEnded();
					} else {
						if (throwable instanceof RuntimeEngineInterruptedException) {
							Logger.debug("onInterrupted:" + getName());
							RuntimeEngineInterruptedException rex = (RuntimeEngineInterruptedException) throwable;
							callbacks.onInterrupted(rex.isTimeout(), rex.getLine(), rex.getCol(), rex.getRunTime());
						} else {
							if (throwable instanceof RuntimeEngineEvalException) {
								RuntimeEngineEvalException rex = (RuntimeEngineEvalException) throwable;
								Exception cause = rex.getException();
								if (cause instanceof IScriptException) {
									callbacks.onException((IScriptException) rex.getException(), rex.getRunTime());
								} else {
									callbacks.onError(throwable.getMessage(), rex.getRunTime());
								}
							} else {
								callbacks.onError(throwable.getMessage(), 0);
							}
						}
						scriptExecutionEnded();
					}

					return null;
				});
			} catch (RuntimeEngineException ex) {
				callbacks.onError(ex.getMessage(), 0);
				scriptExecutionEnded();
			}
		}
	}

	@Override
	public int getSpeed() {
		return ModConfig.speed;
	}

	@Override
	public com.elletra.mc8x9.helpers.EnumFacing getFacing() {
		return ManipulatorCache.manipulatorFacing(uniqueId);
	}

	public com.elletra.mc8x9.helpers.EnumFacing getFacingSafe() {
		EnumFacing facingRaw = getFacingRaw();
		return facingRaw == null ? null : AdapterUtil.toEnumFacing(facingRaw);
	}

	/**
	 * Each successful read refreshes the cached facing field; when the server-thread call yields
	 * no value the last cached facing is returned, which may be null.
	 */
	public EnumFacing getFacingRaw() {
		return Threading.ensureServerThread(() -> getTileEntitySafe()
				.map((te) -> (facing = te.getFacing()))
				.orElse(null)
		).orElse(facing);
	}

	public boolean canUseable(EntityPlayer player) {
		return Threading.ensureServerThread(() -> getTileEntitySafe()
				.map((te) -> te.canPlayerControl(player))
				.orElse(null)
		).orElse(false);
	}

	@Override
	public void interruptScript() {
		interruptScript(null);
	}

	/**
	 * Three cases: with a live task the reason is stored and the task is interrupted, and the
	 * completion handler in evalScript then ends the run; running without a task yet ends the run
	 * directly; with no task the evalInitInterrupt flag is set.
	 */
	private void interruptScript(Throwable reason) {
		synchronized (runningLock) {
			Threading.ensureServerThread(() -> {
				if (running && runTask != null) {
					interruptReason = reason;
					runTask.interrupt();
				}
				// scriptExecutionEnded also locks runningLock; Java monitors are reentrant, so
				// calling it while holding the lock is allowed.
				if (running && runTask == null) {
					scriptExecutionEnded();
				}
				if (!running || runTask == null) {
					evalInitInterrupt = true;
				}
			});
		}
	}

	@Override
	public Throwable getInterruptReason() {
		return interruptReason;
	}

	@Override
	public boolean isEntityControlled(IEntity entity) {
		return false;
	}

	@Override
	public IEntityControl controlEntity(IEntity entity) {
		// The entity must be a loaded EntityLiving in this world with a matching UUID; with no
		// match get(0) throws IndexOutOfBoundsException.
		EntityLiving theEntity = world.func_175644_a(EntityLiving.class, (living) -> living.func_110124_au().equals(entity.getUniqueId())).get(0);
		return new EntityControl(theEntity);
	}

	@Override
	public IEntityControlCommandFactory getEntityCommandFactory() {
		return new EntityControlCommandFactory();
	}

	@Override
	public IEntityAITask buildEntityAITask(IEntityControl entityControl, IEntityAICustom.ShouldExecuteCallback shouldExecuteCallback) {
		// Only the shouldExecute callback is wired into the task; the other hooks passed to
		// EntityAICustom are null.
		return new EntityAITaskAdapter(new EntityAICustom(shouldExecuteCallback::shouldExecute, null, null, null, null));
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
		// The adapter is built over this manipulator; null when no tile entity exists.
		return getTileEntitySafe().map(te -> new InventoryAdapter(this, null)).orElse(null);
	}

	@Override
	public String getColorName() {
		return getTileEntitySafe().map(te -> te.getHakkunColor().func_176610_l()).orElse("white");
	}

	@Override
	public List<BlockInfo> getBlocksAround(IBlockPos pos) {
		return Threading.ensureServerThread(() -> RemoteViewUtil.getBlocksAround(this.world, AdapterUtil.fromIBlockPos(pos)))
				.orElse(new ArrayList<>());
	}

	@Override
	public ManipulatorProperties getProperties() {
		return getTileEntitySafe().map(te -> {
			ManipulatorProperties prop = new ManipulatorProperties();
			prop.setColor(te.getHakkunColor().func_176610_l());
			prop.setShellColor(EnumDyeColor.func_176764_b(te.func_145832_p()).func_176610_l());
			prop.setCreative(te.isCreativeMode());
			return prop;
		}).orElse(new ManipulatorProperties());
	}

	/**
	 * Advances the timed command, drains queued commands and fires due scheduled tasks; any
	 * exception is logged and interrupts the script.
	 */
	public void update() {
		// A command with getTime() = 3 started in call N has ticksRunning 0, reaches 1, 2 and 3 in
		// calls N+1 to N+3, and finishes in N+3.
		if (isRunningCommand) {
			if (++ticksRunning >= commandEntry.command.getTime()) {
				finishCommand();
			}
		}

		try {
			// The 5 ms budget is checked after each command, so at least one command runs per call
			// and one slow command can exceed the budget.
			long updateTimeSliceMs = 5;
			long startTime = System.currentTimeMillis();
			while (!isRunningCommand && !commandQueue.isEmpty()) {
				runCommand();
				// Zero-time commands finish in the same call, so several can run back to back; a
				// timed command stops the loop until it completes.
				if (isRunningCommand && commandEntry.command.getTime() == 0) {
					finishCommand();
				}
				if ((System.currentTimeMillis() - startTime) > updateTimeSliceMs)
					break;
			}

			// Decrement, enqueue and remove run as three passes; due tasks become ScheduledEvents
			// on handleList, where offer drops them if the queue already holds 10 events.
			scheduledTasks.forEach(event -> event.ticksLeft--);
			scheduledTasks.stream().filter(event -> event.ticksLeft <= 0).forEach(event -> handleList.offer(new ScheduledEvent(event.func)));
			scheduledTasks.removeIf(event -> event.ticksLeft <= 0);
		} catch (Exception e) {
			Logger.fatal(e, "Fatal problem occurred in the update process:", e.getMessage());
			interruptScript();
		}
	}

	private void runCommand() {
		CommandEntry entry = commandQueue.poll();
		runCommand(entry);
	}

	/**
	 * Makes the entry the current command and executes it, then reacts to what it changed; with no
	 * tile entity the entry's error callback runs and nothing becomes current.
	 */
	private void runCommand(CommandEntry entry) {
		String profilerTag = entry.command.getClass().getSimpleName();
		Profiler.time(profilerTag, "BlockManipulator");
		TileEntityManipulable tileEntity = getTileEntity().orElse(null);
		if (tileEntity != null) {
			commandEntry = entry;
			ticksRunning = 0;
			isRunningCommand = true;
			BaseCommand command = entry.command;
			Logger.debug("[Debug] BlockManipulator: RUN COMMAND " + command.getClass().getSimpleName());

			// The position is captured before execute() so a move or teleport can be detected by
			// comparing afterwards.
			BlockPos lastPos = pos;
			command.setManipulator(this);
			command.execute();

			// A command that records an exception gets a generic error callback (the end of the script,
			// EndScriptException, is handed on as it is) and is cleared at once. finished() is not
			// called and no actions are counted.
			if (command.hasException()) {
				command.getException().printStackTrace();
				commandEntry.runErrorCallback(command.getException() instanceof EndScriptException ? command.getException() : new RuntimeException("Error running server command."));
				commandEntry = null;
				isRunningCommand = false;
				Profiler.endTime(profilerTag, "BlockManipulator");
				return;
			}

			// Only a changed position updates pos, the repository (given the old position) and the
			// cache, and posts a teleport or move event depending on the command type.
			BlockPos newPos = command.getPosRaw();
			if (!newPos.equals(lastPos)) {
				pos = newPos;

				ManipulatorsRepository.update(lastPos);
				ManipulatorCache.updateManipulatorPos(this);

				if (command instanceof TeleportCommand) {
					Main.postEventAsync(EventFactory.HakkunTeleportedEvent(this));
				} else if (command instanceof MoveCommand) {
					Main.postEventAsync(EventFactory.HakkunMovedEvent(this, lastPos));
				}
			}

			if (command instanceof TurnRightCommand || command instanceof TurnLeftCommand) {
				Main.postEventAsync(EventFactory.HakkunFacingChangedEvent(this));
			}

			// A rollback posts a teleported event at once and a rollback event later, once its
			// processed future completes, switched to the server thread.
			if (command instanceof RollbackCommand) {
				Main.postEventAsync(EventFactory.HakkunTeleportedEvent(this));
				RollbackCommand rollbackCommand = (RollbackCommand)command;
				rollbackCommand.getProcessedFuture().thenRun(() -> {
					Threading.ensureServerThread(() -> {
						Snapshot snapshot = rollbackCommand.getSnapshot();
						Main.postEventAsync(EventFactory.HakkunRollbackEvent(this, snapshot));
					});
				});
			}
		} else {
			entry.runErrorCallback(new RuntimeException("Manipulator's tile entity not found."));
		}

		Profiler.endTime(profilerTag, "BlockManipulator");
	}

	/**
	 * finished() runs before the callback, so an exception recorded during finished() still
	 * reaches the error callback through runCallback.
	 */
	private void finishCommand() {
		if (commandEntry != null) {
			commandEntry.command.finished();
			addActionCount(commandEntry.command.getActionCount());
			commandEntry.runCallback();
		}
		commandEntry = null;
		isRunningCommand = false;
	}

	/**
	 * The command must be a BaseCommand because of the cast; its success and error callbacks run
	 * when update() finishes it or, during a synchronous handler, before this method returns.
	 */
	@Override
	public <T> void addCommand(ICommand<T> cmd, Consumer<T> successCallback, Consumer<Throwable> errorCallback) {
		CommandEntry<T> entry = new CommandEntry<>((BaseCommand)cmd, successCallback, errorCallback);
		// Inside a synchronous handler an immediate command runs and finishes inline; if it
		// records an exception, runCommand has already cleared the entry and finishCommand only
		// resets the flags.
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
		IMessage msg = new CrabStateMessage(this.uniqueId.toString(), state);
		Main.runNetworkChannel((t) -> t.sendToAll(msg));
	}

	/**
	 * Only the queue is checked: a command still in progress but already polled counts as idle.
	 */
	@Override
	public boolean isIdle() {
		return commandQueue.isEmpty();
	}

	/**
	 * Cycles BACK through UP and never selects END: from UP (ordinal 5) next is 6, which is not
	 * below END's ordinal, so it wraps to BACK.
	 */
	private void nextScene() {
		int next = cameraPosition.ordinal() + 1;
		if (next >= CameraPosition.END.ordinal()) {
			cameraPosition = CameraPosition.values()[0];
		} else {
			cameraPosition = CameraPosition.values()[next];
		}
	}

	/**
	 * Picks where to put the player: one branch searches for a viewing spot on a circle of radius
	 * r, the other steps through fixed camera positions around the block.
	 */
	@Override
	public void movePlayerToObserve(IPlayer entityPlayer, float r) {
		// A player not found in this world is ignored.
		EntityPlayer player = world.func_152378_a(entityPlayer.getUniqueID());
		if (player == null)
			return;

		Threading.ensureServerThread(() -> {
			if (!player.func_175149_v()) {
				net.minecraft.util.math.Vec3d pos = player.func_174791_d();
				float pitch = player.field_70125_A;
				float yaw = player.field_70177_z;
				int i;
				boolean validPos = false;
				int divs = 18;
				// 18 divisions give candidate yaws 20 degrees apart: 0, 20, 40 and so on up to
				// 340.
				for (i = 0; i < divs; i++) {
					validPos = tryPlayerObservePosition(player, r, 360.0f * i / divs, 0, true);
					if (validPos) {
						break;
					}
				}
				// A second pass retries all angles without the ray test, accepting spots that have
				// no line of sight to the block.
				if (!validPos) {
					for (i = 0; i < divs; i++) {
						validPos = tryPlayerObservePosition(player, r, 360.0f * i / divs, 0, false);
						if (validPos) {
							break;
						}
					}
				}
				// tryPlayerObservePosition moves the player while testing, so on success the
				// player stays at the last tried spot.
				if (validPos) {
					player.func_184210_p();
					return;
				}
				// When no spot works, the original position, yaw and pitch saved above are
				// restored.
				player.func_70080_a(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c, yaw, pitch);
				player.func_70634_a(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c);
			} else {
				// Each call in this branch advances the camera by one position, so repeated calls
				// walk around the block.
				nextScene();

				EnumFacing facing = null;
				float pitch = 0;
				float yaw = 0;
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
						facing = EnumFacing.DOWN;
						pitch = facing.func_176734_d().func_185119_l();
						yaw = -180f;
						break;
					case UP:
						facing = EnumFacing.UP;
						pitch = facing.func_176734_d().func_185119_l();
						yaw = 180f;
						break;
				}

				if (facing != null) {
					// r is truncated to whole blocks: r = 4.7 places the player 4 blocks from pos
					// along the chosen facing.
					BlockPos newPos = this.pos.func_177967_a(facing, (int)r);
					player.func_70080_a(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p(), pitch, yaw);
					player.func_70634_a(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p());
				}
			}
		});
	}

	@Override
	public void resetBuilding() {
		Threading.ensureServerThread(() -> {
			HakkunUtil.resetBuilding(this);
		});
	}

	/**
	 * Reads the world directly on the calling thread; empty when the block entity is missing or is
	 * not a TileEntityManipulable.
	 */
	public Optional<TileEntityManipulable> getTileEntity() {
		return Optional.ofNullable(world.func_175625_s(pos))
				.filter(te -> te instanceof TileEntityManipulable)
				.map(te -> (TileEntityManipulable)te);
	}

	/**
	 * Same lookup run through Threading.ensureServerThread.
	 */
	public Optional<TileEntityManipulable> getTileEntitySafe() {
		return Threading.ensureServerThread(() -> getTileEntity().orElse(null));
	}

	@Override
	public boolean isCreativeMode() {
		return Threading.ensureServerThread(() -> {
			return getTileEntitySafe().map(TileEntityManipulable::isCreativeMode).orElse(null);
		}).orElse(false);
	}
	
	@Override
	public void setCreativeMode(boolean on) {
		Threading.ensureServerThread(() -> {
			getTileEntitySafe().ifPresent(te -> te.setCreativeMode(on));
		});
	}

	@Override
	public String getShellColorName() {
		return getTileEntitySafe().map(te -> EnumDyeColor.func_176764_b(te.func_145832_p()).func_176610_l()).orElse("white");
	}

	@Override
	public int getShellColor() {
		return getTileEntitySafe().map(te -> te.func_145832_p()).orElse(0);
	}

	@Override
	public void setShellColor(String shellColor) {
		// Colors are matched by their func_176610_l name; an unknown name changes nothing.
		EnumDyeColor dyeColor = Arrays.stream(EnumDyeColor.values()).filter(e -> e.func_176610_l().equals(shellColor)).findFirst().orElse(null);
		if (dyeColor != null && world != null) {
			IBlockState state = world.func_180495_p(getPosRaw());
			world.func_175656_a(pos, state.func_177226_a(BlockHakkun.COLOR, dyeColor));
			// The update event is posted for the manipulator registered at pos, carrying the new
			// color name.
			ManipulatorsRepository.get(pos).ifPresent(manipulator -> {
				String uuid = manipulator.getUniqueId().toString();
				HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(uuid).setShellColor(dyeColor.func_176610_l());
				Main.postEventAsync(builder.build());
			});
		}
	}

	@Override
	public void broadcast(String msgName, Object[] args) {
		// Every other registered manipulator gets its own GenericEvent, all sharing the same args
		// array, and routes it through its own offer.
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

	/**
	 * The cached name wins; otherwise the custom name of a TileEntityHakkun is used, and null when
	 * neither exists.
	 */
	@Override
	public String getName() {
		String name = ManipulatorCache.manipulatorName(uniqueId);
		return name == null? getNameRaw(): name;
	}

	public String getNameRaw() {
		return Threading.ensureServerThread(() -> getTileEntitySafe()
				.filter(te -> (te instanceof TileEntityHakkun))
				.map(te -> (TileEntityHakkun)te)
				.map(TileEntityHakkun::getCustomName)
				.orElse(null)
		).orElse(null);
	}

	@Override
	public void setName(String name) {
		Threading.ensureServerThread(() -> {
			// Only TileEntityHakkun has a name, and an unchanged name is not written again.
			getTileEntitySafe().filter(te -> (te instanceof TileEntityHakkun)).map(te -> (TileEntityHakkun)te).filter(te -> !te.getCustomName().equals(name)).ifPresent(te -> {
				te.setCustomName(name);
			});
		});
	}

	public boolean isSecure() {
		return Threading.ensureServerThread(() -> {
			return getTileEntitySafe().map(TileEntityManipulable::isSecure).orElse(null);
		}).orElse(false);
	}

	public boolean canControlable(EntityPlayer player) {
		return Threading.ensureServerThread(() -> {
			return getTileEntitySafe()
					.map((te) -> te.canPlayerControl(player))
					.orElse(null);
		}).orElse(false);
	}

	public void setSecure(boolean b) {
		Threading.ensureServerThread(() -> {
			getTileEntitySafe().ifPresent(te -> {
				te.setSecure(b);
			});
		});
	}

	/**
	 * Ends a run under runningLock: every queue, handler, scheduled task, permission area and chat
	 * record is cleared.
	 */
	private void scriptExecutionEnded() {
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
			commandQueue.clear();
			isRunningCommand = false;

			// A command still in progress gets its success callback rather than an error; one
			// without a success callback is left as it is.
			if (commandEntry != null && commandEntry.successCallback != null) {
				// let the command still in progress report success
				commandEntry.runSuccessCallback();
				commandEntry = null;
			}

			eventHandlerProxy = null;
			// Finalizers and powerDown touch the world, so they run on the server thread.
			Threading.ensureServerThread(() -> {
				finalizers.forEach(t -> t.release(this));
				finalizers.clear();
				getTileEntity().ifPresent(TileEntityManipulable::powerDown);
			});
			// Spawned entities are passed to func_70106_y here but stay in the list until the next
			// run clears it.
			spawnedEntities.forEach(Entity::func_70106_y);

			IMessage msg = new CrabStateMessage(this.uniqueId.toString(), "stopped");
			Main.runNetworkChannel((t) -> t.sendToAll(msg));
			HealthMonitor.instance().decRunningPrograms();
		}
	}

	/**
	 * Decided by the block's func_176196_c at pos alone.
	 */
	public static boolean canPlace(World world, BlockPos pos, IBlockState blockState, EnumFacing side) {
		return blockState.func_177230_c().func_176196_c(world, pos);
	}

	/**
	 * Tests one viewing spot at angle yaw around the block, teleporting the player there; true
	 * only when the spot is loaded, free, dry and, with doRayTest, has a direct view of the block.
	 */
	private boolean tryPlayerObservePosition(EntityPlayer entityPlayer, float r, float yaw, float pitch, boolean doRayTest) {
		double centreX = pos.func_177958_n() + 0.5;
		double centreY = pos.func_177956_o();
		double centreZ = pos.func_177952_p() + 0.5;

		// Offset from the block centre on a circle of radius r: with r = 5 and pitch 0, yaw 0
		// gives +5 on Z, and yaw 90 gives -5 on X.
		centreX += r * Math.cos(Math.toRadians(pitch)) * -1.0 * Math.sin(Math.toRadians(yaw));
		centreY += r * Math.sin(Math.toRadians(pitch));
		centreZ += r * Math.cos(Math.toRadians(pitch)) * Math.cos(Math.toRadians(yaw));

		// moveBlocks tracks the net vertical shift: +1 per block climbed, -1 per empty block
		// stepped down through.
		float moveBlocks = 0;
		entityPlayer.func_70634_a(centreX, centreY, centreZ);
		BlockPos blockPos = entityPlayer.func_180425_c();

		// Unloaded spots fail before any block is read.
		if (!world.func_175667_e(blockPos)) {
			Logger.info("Cannot teleport: block not loaded, r: %f yaw: %f", r, yaw);
			return false;
		}

		// Keep going up until we're not inside the ground
		boolean insideGround = true;
		while (insideGround && blockPos.func_177956_o() < 256) {
			IBlockState blockState = world.func_180495_p(blockPos);
			if (!blockState.func_185904_a().func_76230_c()) {
				insideGround = false;
			} else {
				moveBlocks++;
				blockPos = blockPos.func_177984_a();
			}
		}

		// Step down until we're standing on top of something
		boolean cannotStand = true;
		while (cannotStand && blockPos.func_177956_o() > 0) {
			blockPos = blockPos.func_177977_b();
			IBlockState blockState = world.func_180495_p(blockPos);
			if (blockState.func_185904_a().func_76230_c()) {
				cannotStand = false;
			} else {
				moveBlocks--;
			}
		}
		// Fails when either loop ran to its height limit without finding air above or
		// footing below.
		if (insideGround || cannotStand) {
			Logger.info("Cannot teleport: cannot stand, r: %f yaw: %f", r, yaw);
			return false;
		}

		// With func_70047_e() - 0.3 + moveBlocks equal to 5 and r = 5, atan2 gives a lookDown of
		// 45 degrees; yaw is turned by 180 so the player faces back toward the block.
		float lookDown = (float)Math.toDegrees(Math.atan2(entityPlayer.func_70047_e() - 0.3f + moveBlocks, r));
		entityPlayer.func_70080_a(centreX, centreY + moveBlocks, centreZ, 180.0f + yaw, pitch + lookDown);
		entityPlayer.func_70634_a(centreX, centreY + moveBlocks, centreZ);
		entityPlayer.func_70034_d(180.0f + yaw);

		// The player's bounding box must neither collide with anything nor touch liquid at the
		// final spot.
		if (!world.func_184144_a(entityPlayer, entityPlayer.func_174813_aQ()).isEmpty()) {
			Logger.info("Cannot teleport: collides, r: %f yaw: %f", r, yaw);
			return false;
		}
		if (world.func_72953_d(entityPlayer.func_174813_aQ())) {
			Logger.info("Cannot teleport: liquid, r: %f yaw: %f", r, yaw);
			return false;
		}

		// The ray reaches 10 times r and must hit a block at exactly this manipulator's pos.
		RayTraceResult result = HakkunUtil.raycast(entityPlayer, 10.0f * r);
		if (doRayTest && (result == null || result.field_72313_a != RayTraceResult.Type.BLOCK || !result.func_178782_a().equals(pos))) {
			Logger.info("Cannot teleport: raytrace, r: %f yaw: %f lookDown: %f", r, yaw, lookDown);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Allows a chat message only when the position, facing or command class differs from the
	 * previous allowed one; a second identical message from the same spot and facing returns
	 * false.
	 */
	public boolean canSay(BaseCommand command) {
		EnumFacing facing = getFacingRaw();
		Class<? extends BaseCommand> cmd = command.getClass();
		// The first case covers nothing recorded yet; the second needs all three recorded and at
		// least one differing.
		if ((lastChatMsgPos == null && lastChatMsgFacing == null && lastChatMsgCmd == null) ||
				(lastChatMsgPos != null && lastChatMsgFacing != null && lastChatMsgCmd != null &&
						(!lastChatMsgPos.equals(pos) || !lastChatMsgFacing.equals(facing) || !lastChatMsgCmd.equals(cmd)))
		) {
			lastChatMsgCmd = cmd;
			lastChatMsgPos = pos;
			lastChatMsgFacing = facing;
			return true;
		}

		return false;
	}

	/**
	 * Pairs a command with its callbacks until it completes.
	 */
	public static class CommandEntry<T> {
		BaseCommand<T> command;
		Consumer<T> successCallback;
		Consumer<Throwable> errorCallback;

		CommandEntry(BaseCommand<T> cmd, Consumer<T> successCallback, Consumer<Throwable> errorCallback) {
			this.command = cmd;
			this.successCallback = successCallback;
			this.errorCallback = errorCallback;
		}

		/**
		 * The command's recorded exception, if any, decides between the error and the success
		 * callback.
		 */
		void runCallback() {
			if (command.hasException()) {
				errorCallback.accept(command.getException());
			} else {
				successCallback.accept(command.getResult());
			}
		}

		void runSuccessCallback() {
			successCallback.accept(command.getResult());
		}

		void runErrorCallback(Throwable exception) {
			errorCallback.accept(exception);
		}
	}

	/**
	 * END marks the end of the cycle and is also the initial value; nextScene never selects it.
	 */
	private enum CameraPosition {
		BACK, LEFT, FRONT, RIGHT, DOWN, UP, END
	}

	/**
	 * The static counter is shared by all manipulators, so task ids are distinct across instances.
	 */
	static class ScheduledTask {
		static AtomicInteger lastId = new AtomicInteger(0);
		int id = lastId.getAndIncrement();
		int ticksLeft;
		Runnable func;

		ScheduledTask(int ticks, Runnable func) {
			this.ticksLeft = ticks;
			this.func = func;
		}
	}

	/**
	 * handlerId identifies the entry for removeEventHandler through equals; a null detectionArea
	 * makes the handler match any position and player.
	 */
	public static class EventHandlerEntry {
		Object handlerId;
		IEventHandler<IEvent> handler;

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
}
