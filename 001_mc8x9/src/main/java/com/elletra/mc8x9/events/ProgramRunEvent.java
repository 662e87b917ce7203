/*
 * Announces a program run for a player and crabUuid with the program's name, source text and
 * compiled source.
 */
package com.elletra.mc8x9.events;

public class ProgramRunEvent {

    private final String playerUuid;
    private final String crabUuid;
    private final String programName;
    private final String source;
    private final String compiledSource;

    /**
     * All five parameters are String, so the compiler cannot catch arguments passed in the wrong
     * order.
     */
    public ProgramRunEvent(String playerUuid, String crabUuid, String programName, String source, String compiledSource) {
        this.playerUuid = playerUuid;
        this.crabUuid = crabUuid;
        this.programName = programName;
        this.source = source;
        this.compiledSource = compiledSource;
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

    public String getCompiledSource() {
        return compiledSource;
    }
}
