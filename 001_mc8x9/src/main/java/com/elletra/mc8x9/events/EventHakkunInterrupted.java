/*
 * Forge event for a script run that stopped early, posted from
 * EvalScriptEventCallbacks.onInterrupted. timeout separates a timeout from other interruptions,
 * and line is where execution stood.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventHakkunInterrupted extends Event {
	private final String playerUuid;
	private final String crabUuid;
	private final boolean timeout;
	private final int actionsCount;
	private final long runTime;
	/**
	 * Only the line is kept; the column passed to onInterrupted is not stored.
	 */
	private final int line;
	
	public EventHakkunInterrupted(String playerUuid, String crabUuid, boolean timeout, int line, int actionsCount, long runTime) {
		this.playerUuid = playerUuid;
		this.crabUuid = crabUuid;
		this.actionsCount = actionsCount;
		this.runTime = runTime;
		this.line = line;
		this.timeout = timeout;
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
	
	public int getLine() {
		return line;
	}

	public boolean isTimeout() {
		return timeout;
	}
}
