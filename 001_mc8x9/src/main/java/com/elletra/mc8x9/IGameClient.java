/*
 * Contract through which the mod reaches the running game: server and world details, players,
 * manipulators, event posting, stage and spawn placement, game options, classroom school data,
 * task listeners, scores and license keys. Manipulator lookups return Optional, so a missing match
 * comes back as an empty result, while player lookups return IPlayer directly.
 */
package com.elletra.mc8x9;

import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.ITaskListener;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface IGameClient {
	String getServerAddress();
	
	IModConfig getConfig();
	
	IRegistries getRegistries();
	
	String getWorldName();
	
	boolean isServerSide();
	
	boolean isClassroomMode();
	
	IPlayer getPlayer(UUID playerId);
	
	IPlayer getPlayerByName(String name);
	
	boolean isSinglePlayer();
	
	List<IPlayer> getPlayerList();
	
	void subscribeEvents(Object receiver);
	
	void unsubscribeEvents(Object receiver);
	
	Optional<IManipulator> findManipulator(String player);
	
	Optional<IManipulator> findManipulatorByName(String name);
	
	Optional<IManipulator> getManipulatorForStudent(String player, String manipulatorName);
	
	double remoteViewMaxRangeSq();
	
	List<IManipulator> getManipulatorsFor(String studentName);
	
	List<IManipulator> getManipulators();
	
	void postEvent(Object event);
	
	BlockPos getSpawnPoint();
	
	BlockPos findFreeSpace(BlockPos baseBlockPos, int radius);
	
	/**
	 * This overload searches from a Position build size with a radius and a maximum, instead of
	 * from the BlockPos used by the overload above.
	 */
	BlockPos findFreeSpace(Position buildSize, int radius, int max);
	
	void resetStage(String playerName, BlockPos target, boolean forceGrid);
	
	boolean isRuntimeEngineLocked();
	
	IGameOptions gameOptions();
	
	Optional<School> getSchool();
	
	void forceStop(IManipulator targets);
	
	void clearChat(IPlayer targets);
	
	/**
	 * Five strings come first, then a String array of target slots, then an IManipulator and an
	 * ILog; match arguments by these types, not by the last two parameter names.
	 */
	ITaskListener createTaskListener(String tid, String tname, String subject, String targets, String lang, String[] targetSlots, IManipulator log, ILog listener);
	
	void resetScore(IPlayer targets);
	
	int getScore(IPlayer player, int definitionId);
	
	boolean hasLicenseKey(String buildSize);
	
	String getLicenseKey(String pos);
	
	void removeLicenseKey(String licenseKey);
	
	void registerLicenseKey(String username, String buildSize);
}
