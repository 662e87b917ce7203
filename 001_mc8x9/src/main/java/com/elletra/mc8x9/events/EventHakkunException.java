/*
 * Forge event posted from EvalScriptEventCallbacks.onException when the script engine throws a
 * ScriptException. It keeps the exception itself, so listeners can read its message and position,
 * along with the action count and run time.
 */
package com.elletra.mc8x9.events;

import javax.script.ScriptException;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventHakkunException extends Event {
	private final String playerUuid;
	private final String crabUuid;
	private final int actionsCount;
	private final long runTime;
	private final ScriptException exception;
	
	public EventHakkunException(String playerUuid, String crabUuid, ScriptException exception, int actionsCount, long runTime) {
		this.playerUuid = playerUuid;
		this.crabUuid = crabUuid;
		this.actionsCount = actionsCount;
		this.runTime = runTime;
		this.exception = exception;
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
	
	public ScriptException getException() {
		return exception;
	}
}
