/*
 * Forge event recording that a player uploaded a file, holding only the player id and the file
 * name.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventFileUploaded extends Event {
	private final String playerUuid;
	private final String filename;
	
	public EventFileUploaded(String playerUuid, String filename) {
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
