/*
 * Forge event raised when a player's file is created or changed, carrying the player id, the file
 * name and the file's full source text.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventFileCreatedOrUpdated extends Event {
	private final String playerUuid;
	private final String fileName;
	private final String source;
	
	public EventFileCreatedOrUpdated(String playerUuid, String fileName, String source) {
		this.playerUuid = playerUuid;
		this.fileName = fileName;
		this.source = source;
	}
	
	public String getPlayerUuid() {
		return playerUuid;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getSource() {
		return source;
	}
}
