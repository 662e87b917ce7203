/*
 * Forge event naming a file a player deleted, identified only by player id and file name.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventFileDeleted extends Event {
	private final String playerUuid;
	private final String filename;
	
	public EventFileDeleted(String playerUuid, String filename) {
		this.playerUuid = playerUuid;
		this.filename = filename;
	}
	
	public String getPlayerUuid() {
		return playerUuid;
	}
	
	public String getFilename() {
		return filename;
	}
}
