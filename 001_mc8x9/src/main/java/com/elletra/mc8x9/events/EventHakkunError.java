/*
 * Forge event posted from EvalScriptEventCallbacks.onError when a crab's script run fails. It
 * holds the error message, the actions counted before the failure, the run time and the
 * manipulator's history size.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventHakkunError extends Event {
	private final String playerUuid;
	private final String crabUuid;
	private final int actionsCount;
	private final long runTime;
	private final String message;
	/**
	 * Set from BlockManipulator.getHistorySize() at the moment the error was reported.
	 */
	private final int histiroSize;

	public EventHakkunError(String playerUuid, String crabUuid, String message, int actionsCount, long runTime, int histiroSize) {
		this.playerUuid = playerUuid;
		this.crabUuid = crabUuid;
		this.actionsCount = actionsCount;
		this.runTime = runTime;
		this.message = message;
		this.histiroSize = histiroSize;
	}

	public String getPlayerUuid() {
		return playerUuid;
	}

	public String getCrabUuid() {
		return crabUuid;
	}

	public int getActionsCount() {
		return actionsCount;
	}

	public long getRunTime() {
		return runTime;
	}

	public String getMessage() {
		return message;
	}
}
