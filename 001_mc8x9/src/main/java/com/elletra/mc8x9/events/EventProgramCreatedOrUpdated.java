/*
 * Forge event for a player's program being created or saved again, holding the player id, the
 * program name and its complete source.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventProgramCreatedOrUpdated extends Event {
	private final String playerUuid;
	private final String programName;
	private final String source;
	
	public EventProgramCreatedOrUpdated(String playerUuid, String programName, String source) {
		this.playerUuid = playerUuid;
		this.programName = programName;
		this.source = source;
	}
	
	public String getPlayerUuid() {
		return playerUuid;
	}
	
	public String getProgramName() {
		return programName;
	}
	
	public String getSource() {
		return source;
	}
}
