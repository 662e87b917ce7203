/*
 * Immutable event that names the player UUID string and the program name of a deleted program,
 * both fixed at construction.
 */
package com.elletra.mc8x9.server.events;

public class ProgramDeletedEvent extends WebServerEvent {

    private final String playerUuid;
    private final String programName;

    public ProgramDeletedEvent(String playerUuid, String programName) {
        this.playerUuid = playerUuid;
        this.programName = programName;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    public String getProgramName() {
        return programName;
    }
}
