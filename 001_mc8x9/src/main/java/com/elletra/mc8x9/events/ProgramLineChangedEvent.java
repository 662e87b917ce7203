/*
 * Reports a running program's current line for a player and crabUuid, together with an action
 * count.
 */
package com.elletra.mc8x9.events;

public class ProgramLineChangedEvent {

    private final String playerUuid;
    private final String crabUuid;
    private final int actionsCount;
    private final int line;

    /**
     * line comes before actionsCount; both are int, so the compiler cannot catch a swap.
     */
    public ProgramLineChangedEvent(String playerUuid, String crabUuid, int line, int actionsCount) {
        this.playerUuid = playerUuid;
        this.crabUuid = crabUuid;
        this.actionsCount = actionsCount;
        this.line = line;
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

    public int getLine() {
        return line;
    }
}
