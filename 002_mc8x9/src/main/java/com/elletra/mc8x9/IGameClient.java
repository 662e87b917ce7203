/*
 * Defines the operations the mod's shared code uses to reach the running game: licensing,
 * configuration, world and player lookup, manipulator lookup and control, an event bus, stage
 * resets, scores and per-player module resolution. Lookups that may find nothing return Optional,
 * while player lookups return IPlayer directly. Configuration comes back as an IModConfig, which
 * ModConfigAdapter implements.
 */
package com.elletra.mc8x9;

import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.licensing.LicenseInfo;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.runtime.ITaskListener;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public interface IGameClient
{
    int getLicenseCount();

    Optional<LicenseInfo> getLicense();

    String getServerAddress();

    IModConfig getConfig();

    IRegistries getRegistries();

    String getWorldName();

    boolean isServerSide();

    boolean isClassroomMode();

    boolean isCloudMode();

    IPlayer getPlayer(UUID uuid);

    IPlayer getPlayerByName(String name);

    boolean isSinglePlayer();

    List<IPlayer> getPlayerList();

    /**
     * Takes any Object as a subscriber and is paired with unsubscribeEvents, which takes the same
     * object; postEvent likewise accepts an event of any type.
     */
    void subscribeEvents(Object obj);

    void unsubscribeEvents(Object obj);

    Optional<IManipulator> findManipulator(String manipulatorId);

    Optional<IManipulator> findManipulatorByName(String manipulatorId);

    Optional<IManipulator> getManipulatorForStudent(String studentId, String manipulatorId);

    double remoteViewMaxRangeSq();

    List<IManipulator> getManipulatorsFor(String studentName);

    List<IManipulator> getManipulators();

    void postEvent(Object event);

    BlockPos getSpawnPoint();

    /**
     * Two overloads: one searches from a helper BlockPos with a size, the other from a classroom
     * Position with two int arguments.
     */
    BlockPos findFreeSpace(BlockPos pos, int size);

    BlockPos findFreeSpace(Position spawnPoint, int i, int y);

    /**
     * Completes with no value; callers wait on or chain the returned future to learn when the
     * stage reset has finished.
     */
    CompletableFuture<Void> resetStage(String name, BlockPos manipulatorSpawnPosition, boolean spawn);

    boolean isRuntimeEngineLocked();

    IGameOptions gameOptions();

    Optional<School> getSchool();

    Optional<SchoolCloud> getSchoolCloud();

    void forceStop(IManipulator manipulator);

    void clearChat(IPlayer player);

    ITaskListener createTaskListener(String className, String studentId, String referenceId,
                                     String opName, String parentRefId, String[] args,
                                     IManipulator manipulator, ILog log);

    void resetScore(IPlayer player);

    int getScore(IPlayer player, int scoreId);

    /**
     * hasLicenseKey, getLicenseKey, removeLicenseKey and registerLicenseKey work on entries keyed
     * by a string, and registration also attaches a context string.
     */
    boolean hasLicenseKey(String key);

    String getLicenseKey(String key);

    void removeLicenseKey(String key);

    void registerLicenseKey(String key, String context);

    IModuleResolver moduleResolverForPlayer(String manipulatorName, String playerName);

    IModuleResolver moduleResolverForStudent(String playerName, String studentName, String manipulatorName);

    String getFileContents(String className, String filename);
}
