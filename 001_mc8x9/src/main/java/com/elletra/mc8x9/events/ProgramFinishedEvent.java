/*
 * Reports a completed run with the player, crabUuid, action count and run time. It carries no
 * error or line information.
 */
package com.elletra.mc8x9.events;

public class ProgramFinishedEvent {

    private final String playerUuid;
    private final String crabUuid;
    private final int actionsCount;
    private final long runTime;

    public ProgramFinishedEvent(String playerUuid, String crabUuid, int actionsCount, long runTime) {
        this.playerUuid = playerUuid;
        this.crabUuid = crabUuid;
        this.actionsCount = actionsCount;
        this.runTime = runTime;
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
}
