/*
 * Announces run_started for a crab with the program name, the source and its compiled form, and
 * the history size, all stored as given.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class RunStartedRes extends BaseProtocol {
    private final String crabUuid;
    private final String programName;
    private final String source;
    private final String compiledSource;
    private final int historySize;

    public RunStartedRes(String crabUuid, String programName, String source, String compiledSource, int historySize) {
        super("run_started");
        this.crabUuid = crabUuid;
        this.programName = programName;
        this.source = source;
        this.compiledSource = compiledSource;
        this.historySize = historySize;
    }
}
