/*
 * Forge event posted from EvalScriptEventCallbacks.onFinished when a crab's script completes
 * normally. It carries the number of actions taken and the run time reported by the runner.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventHakkunFinished extends Event {
	private final String playerUuid;
	private final String crabUuid;
	private final int actionsCount;
	private final long runTime;
	
	public EventHakkunFinished(String playerUuid, String crabUuid, int actionsCount, long runTime) {
		this.playerUuid = playerUuid;
		this.crabUuid = crabUuid;
		this.actionsCount = actionsCount;
		this.runTime = runTime;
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
}
