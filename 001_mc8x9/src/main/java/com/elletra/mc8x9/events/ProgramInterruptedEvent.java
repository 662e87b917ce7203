/*
 * Reports an interrupted run: player and crabUuid, a timeout flag, the line reached, the action
 * count and the run time.
 */
package com.elletra.mc8x9.events;

public class ProgramInterruptedEvent {

    private final String playerUuid;
    private final String crabUuid;
    private final boolean timeout;
    private final int actionsCount;
    private final long runTime;
    private final int line;

    /**
     * Order is timeout, line, actionsCount, runTime. line and actionsCount are both int, so
     * swapping them compiles unnoticed.
     */
    public ProgramInterruptedEvent(String playerUuid, String crabUuid, boolean timeout, int line, int actionsCount, long runTime) {
        this.playerUuid = playerUuid;
        this.crabUuid = crabUuid;
        this.actionsCount = actionsCount;
        this.runTime = runTime;
        this.line = line;
        this.timeout = timeout;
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

    public int getLine() {
        return line;
    }

    public boolean isTimeout() {
        return timeout;
    }
}
