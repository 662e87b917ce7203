/*
 * Forge event for a file a player renamed. It holds both the old and the new name; no file content
 * travels with it.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventFileRenamed extends Event {
	private final String playerUuid;
	private final String fromFilename;
	private final String toFilename;
	
	public EventFileRenamed(String playerUuid, String fromFilename, String toFilename) {
		this.playerUuid = playerUuid;
		this.fromFilename = fromFilename;
		this.toFilename = toFilename;
	}
	
	public String getPlayerUuid() {
		return playerUuid;
	}
	
	public String getFromFilename() {
		return fromFilename;
	}
	
	public String getToFilename() {
		return toFilename;
	}
}
