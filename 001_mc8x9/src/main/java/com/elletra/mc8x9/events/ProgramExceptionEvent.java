/*
 * Reports a script exception for a player and crabUuid, together with the action count and run
 * time at that point.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.runtime.IScriptException;

public class ProgramExceptionEvent {

    private final String playerUuid;
    private final String crabUuid;
    private final int actionsCount;
    private final long runTime;
    private final IScriptException exception;

    /**
     * The exception comes third, before the counts. It is stored as given, so a null exception is
     * accepted.
     */
    public ProgramExceptionEvent(String playerUuid, String crabUuid, IScriptException exception, int actionsCount, long runTime) {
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

    public IScriptException getException() {
        return exception;
    }
}
