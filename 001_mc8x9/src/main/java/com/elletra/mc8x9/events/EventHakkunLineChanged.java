/*
 * Forge event posted each time a running script moves to a new line. It carries the line number
 * and how many actions the manipulator had counted so far.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventHakkunLineChanged extends Event {
	private final String playerUuid;
	private final String crabUuid;
	private final int actionsCount;
	private final int line;
	
	public EventHakkunLineChanged(String playerUuid, String crabUuid, int line, int actionsCount){
		this.playerUuid = playerUuid;
		this.crabUuid = crabUuid;
		this.actionsCount = actionsCount;
		this.line = line;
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
	
	public int getLine() {
		return line;
	}
}
