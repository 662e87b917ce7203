/*
 * Reports a program error for a player and crabUuid. It carries the message, the action count, the
 * run time and the history size.
 */
package com.elletra.mc8x9.events;

public class ProgramErrorEvent {

    private final String playerUuid;
    private final String crabUuid;
    private final int actionsCount;
    private final long runTime;
    private final String message;
    private final int historySize;

    /**
     * Arguments run message, actionsCount, runTime, historySize, which differs from field order.
     * runTime is kept exactly as passed, with no unit conversion.
     */
    public ProgramErrorEvent(String playerUuid, String crabUuid, String message, int actionsCount, long runTime, int historySize) {
        this.playerUuid = playerUuid;
        this.crabUuid = crabUuid;
        this.actionsCount = actionsCount;
        this.runTime = runTime;
        this.message = message;
        this.historySize = historySize;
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

    public String getMessage() {
        return message;
    }

    public int getHistorySize() {
        return historySize;
    }
}
