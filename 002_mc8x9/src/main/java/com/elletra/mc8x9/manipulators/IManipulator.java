/*
 * Declares one manipulator's surface: queuing typed commands built by its ICommandFactory,
 * scheduling tasks by id, taking and offering events, running scripts, and holding name, colour,
 * inventory and entity-control state. addCommand pairs an ICommand<T> with handlers for its T
 * result or for a Throwable. scheduleTask returns an int id, which removeScheduledTask takes back.
 * Entity control runs through controlEntity, whose IEntityControl result is the input that
 * buildEntityAITask consumes.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.beans.ManipulatorProperties;
import com.elletra.mc8x9.exceptions.ScriptEvalException;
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
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.runtime.ITaskListener;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public interface IManipulator {


    <T> void addCommand(ICommand<T> command, Consumer<T> resultHandler, Consumer<Throwable> exceptionHandler);

    /**
     * The int returned is the handle that removeScheduledTask(int) expects.
     */
    int scheduleTask(int delay, Runnable task);
    UUID getUniqueId();

    UUID getOwnerId();

    EnumFacing getFacing();

    /**
     * Takes the event, the block positions it involves and the sender's uuid as a String, and
     * returns a boolean.
     */
    boolean handleEventSync(IEvent item, List<IBlockPos> involvedBlocks, String senderUuid);

    void offer(IEvent event);

    void addEventHandler(IEventHandler<IEvent> handler, Object activePlugin);

    /**
     * Works like the two-argument form but also takes a DetectionArea, passed as
     * redstoneDetectionArea.
     */
    void addEventHandler(IEventHandler<IEvent> handler, Object activePlugin, DetectionArea redstoneDetectionArea);

    long getStartTime();

    /**
     * Both takeHandle and takeWait return an IEvent and declare InterruptedException, so callers
     * must handle interruption while they wait.
     */
    IEvent takeHandle() throws InterruptedException;

    boolean isIdle();

    boolean hasScheduledTasks();

    void runOnMainThread(Runnable action);

    void postToMainThread(Runnable action);

    void removeScheduledTask(int taskId);

    boolean hasEvent();

    void setState(String state);

    ICommandFactory commandFactory();

    void setStartTime(long time);

    IBlockPos getPos();

    void waitStart(String uuid);

    void interruptScript();

    boolean isScriptRunning();

    IEvent takeWait() throws InterruptedException;

    void waitStop();

    IWorld getWorld();

    void removePermissionArea(IPermissionArea area);

    /**
     * Storage is split in two: getLocalStorage is keyed by the sender's UUID, while
     * getSessionStorage takes no key.
     */
    Object getLocalStorage(UUID senderUuid);
    Object getSessionStorage();


    IItemStack getSimilarBlock(BaseColor colour);

    int getDyeMetaForColor(BaseColor colour);

    Vec3d getPlayerPos(IPlayer player);
    
    EnumFacing getPlayerFacing(IPlayer player);

    String getName();

    void setName(String name);

    void broadcast(String s, Object[] args);

    boolean isHttpDisabled();


    String localize(String key);

    boolean showCurrentLine();

    boolean hasEventHandlers();

    /**
     * Handlers are looked up per sender uuid given as a String, as are removeEventHandlers and
     * canBeManipulatedBy.
     */
    List<IEventHandler<IEvent>> getEventHandlers(String senderUuid);

    boolean canBeManipulatedBy(String senderUUID);

    int getHistorySize();

    int getActionCount();

    boolean isCreativeMode();

    void setCreativeMode(boolean bool);


    void setShellColor(String shellColor);

    String getProgramName();
    String getProgramSource();

    IInventory getInventory();

    String getColorName();

    String getShellColorName();

    int getShellColor();

    List<BlockInfo> getBlocksAround(IBlockPos posWhereDigging);


    void movePlayerToObserve(IPlayer player, float distance);

    void resetBuilding();

    /**
     * Fails with ScriptEvalException. The first six parameters are positional Strings, so
     * their order at call sites matters.
     */
    void evalScript(String playerUuid, String source, String sourceMap, String compiledSource, String basePath, String programName, String[] args, ILog log, ITaskListener callbacks, IModuleResolver moduleResolver)  throws ScriptEvalException;

    int getSpeed();

    void removeEventHandlers(String senderUUID);

    void setEventHandlerProxy(IEventHandlerProxy eventHandlerProxy);

    void clearHistory();

    ManipulatorProperties getProperties();

    Throwable getInterruptReason();


    boolean isEntityControlled(IEntity entity);

    /**
     * The returned IEntityControl is what buildEntityAITask expects, together with a
     * ShouldExecuteCallback.
     */
    IEntityControl controlEntity(IEntity entity);


    IEntityControlCommandFactory getEntityCommandFactory();

    IEntityAITask buildEntityAITask(IEntityControl control, IEntityAICustom.ShouldExecuteCallback callback);

    IEntityAITaskBuilderFactory getEntityAITaskFactory();

}
