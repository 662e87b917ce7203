/*
 * Forge event naming a program a player deleted, identified only by player id and program name.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventProgramDeleted extends Event {
	private final String playerUuid;
	private final String programName;
	
	public EventProgramDeleted(String playerUuid, String programName) {
		this.playerUuid = playerUuid;
		this.programName = programName;
	}
	
	public String getPlayerUuid() {
		return playerUuid;
	}
	
	public String getProgramName() {
		return programName;
	}
}
