/*
 * Immutable event that ties a player UUID string to a program name and that program's source text,
 * for a created or updated program. All three values are fixed at construction and read through
 * getters.
 */
package com.elletra.mc8x9.server.events;

public class ProgramCreatedOrUpdatedEvent extends WebServerEvent {

    private final String playerUuid;
    private final String programName;
    private final String source;

    public ProgramCreatedOrUpdatedEvent(String playerUuid, String programName, String source) {
        this.playerUuid = playerUuid;
        this.programName = programName;
        this.source = source;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    public String getProgramName() {
        return programName;
    }

    public String getSource() {
        return source;
    }
}
