/*
 * Forge event posted from EvalScriptEventCallbacks.onSubmitted when a crab's script is handed to
 * the runner. It names the program and carries its full source.
 */
package com.elletra.mc8x9.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventHakkunRun extends Event {
	private final String playerUuid;
	private final String crabUuid;
	private final String programName;
	private final String source;
	
	public EventHakkunRun(String playerUuid, String crabUuid, String programName, String source) {
		this.playerUuid = playerUuid;
		this.crabUuid = crabUuid;
		this.programName = programName;
		this.source = source;
	}
	
	public String getPlayerUuid() {
		return playerUuid;
	}
	
	public String getCrabUuid() {
		return crabUuid;
	}
	
	public String getProgramName() {
		return programName;
	}
	
	public String getSource() {
		return source;
	}
}
