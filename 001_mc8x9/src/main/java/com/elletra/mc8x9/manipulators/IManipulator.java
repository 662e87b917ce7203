/*
 * Declares what a manipulator exposes to its callers. This covers queueing ICommand objects with
 * result and exception consumers, scheduling and cancelling tasks by int id, and running work on
 * the main thread. It also covers taking events and registering handlers, running a script, and
 * reading identity, position, inventory and settings. commandFactory supplies the ICommand
 * instances that go to addCommand, whose generic signature ties a command's result type T to the
 * consumer that receives it.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.beans.ManipulatorProperties;
import com.elletra.mc8x9.helpers.BaseColor;
import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.helpers.DetectionArea;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.helpers.Vec3d;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IEventHandler;
import com.elletra.mc8x9.interfaces.IEventHandlerProxy;
import com.elletra.mc8x9.interfaces.IInventory;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.interfaces.IPermissionArea;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.interfaces.IWorld;
import com.elletra.mc8x9.manipulators.ai.IEntityAICustom;
import com.elletra.mc8x9.manipulators.ai.IEntityAITask;
import com.elletra.mc8x9.manipulators.ai.IEntityAITaskBuilderFactory;
import com.elletra.mc8x9.manipulators.ai.IEntityControl;
import com.elletra.mc8x9.manipulators.ai.IEntityControlCommandFactory;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.ITaskListener;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public interface IManipulator {

    <T> void addCommand(ICommand<T> action, Consumer<T> consumeResult, Consumer<Throwable> consumeException);

    /**
     * The int returned here is the same kind of id that removeScheduledTask takes.
     */
    int scheduleTask(int time, Runnable task);

    UUID getUniqueId();

    UUID getOwnerId();

    EnumFacing getFacing();

    /**
     * Besides the event, this takes a list of positions and a blocking event name, and reports a
     * boolean.
     */
    boolean handleEventSync(IEvent eventIn, List<IBlockPos> positions, String blockingEventName);

    void offer(IEvent event);

    void addEventHandler(IEventHandler<IEvent> handler, Object attachment);

    void addEventHandler(IEventHandler<IEvent> handler, Object attachment, DetectionArea area);

    long getStartTime();

    /**
     * takeHandle and takeWait both declare InterruptedException, so callers must catch or rethrow
     * it.
     */
    IEvent takeHandle() throws InterruptedException;

    boolean isIdle();

    boolean hasScheduledTasks();

    void runOnMainThread(Runnable task);

    void postToMainThread(Runnable task);

    void removeScheduledTask(int taskId);

    boolean hasEvent();

    void setState(String newState);

    ICommandFactory commandFactory();

    void setStartTime(long time);

    IBlockPos getPos();

    void waitStart(String message);

    void interruptScript();

    boolean isScriptRunning();

    IEvent takeWait() throws InterruptedException;

    void waitStop();

    IWorld getWorld();

    void removePermissionArea(IPermissionArea permissionArea);

    /**
     * getLocalStorage is keyed by UUID, while getSessionStorage takes no key; both return Object,
     * so callers must cast.
     */
    Object getLocalStorage(UUID id);

    Object getSessionStorage();

    /**
     * getSimilarBlock and getDyeMetaForColor both take a BaseColor; one returns an IItemStack, the
     * other an int.
     */
    IItemStack getSimilarBlock(BaseColor base);

    int getDyeMetaForColor(BaseColor base);

    /**
     * getPlayerPos and getPlayerFacing use the same helper Vec3d and EnumFacing types that
     * ManipulatorCache stores for each player.
     */
    Vec3d getPlayerPos(IPlayer player);

    EnumFacing getPlayerFacing(IPlayer player);

    String getName();

    void setName(String name);

    void broadcast(String msg, Object[] args);

    boolean isHttpDisabled();

    String localize(String contents);

    boolean showCurrentLine();

    /**
     * Handler groups are addressed by a String id, which getEventHandlers and removeEventHandlers
     * both take.
     */
    boolean hasEventHandlers();

    List<IEventHandler<IEvent>> getEventHandlers(String id);

    boolean canBeManipulatedBy(String id);

    int getHistorySize();

    int getActionCount();

    boolean isCreativeMode();

    void setCreativeMode(boolean creativeMode);

    void setShellColor(String colorName);

    String getProgramName();

    String getProgramSource();

    IInventory getInventory();

    String getColorName();

    String getShellColorName();

    /**
     * setShellColor takes a color name, while getShellColor returns an int and getShellColorName
     * returns a String.
     */
    int getShellColor();

    List<BlockInfo> getBlocksAround(IBlockPos pos);

    void movePlayerToObserve(IPlayer player, float distance);

    void resetBuilding();

    /**
     * args and callbacks are passed with the program. The boolean result is the
     * only success signal this signature gives.
     */
    boolean evalScript(String playerUuid, String source, String sourceMap, String compiledSource, String basePath, String programName, String[] args, ILog log, ITaskListener callbacks);

    int getSpeed();

    void removeEventHandlers(String id);

    void setEventHandlerProxy(IEventHandlerProxy proxy);

    void clearHistory();

    ManipulatorProperties getProperties();

    Throwable getInterruptReason();

    boolean isEntityControlled(IEntity entity);

    /**
     * controlEntity returns the IEntityControl that buildEntityAITask then accepts together with a
     * ShouldExecuteCallback.
     */
    IEntityControl controlEntity(IEntity entity);

    IEntityControlCommandFactory getEntityCommandFactory();

    IEntityAITask buildEntityAITask(IEntityControl control, IEntityAICustom.ShouldExecuteCallback callback);

    IEntityAITaskBuilderFactory getEntityAITaskFactory();
}
