/*
 * Reports run_interrupted for a crab with a timeout flag, the line, the action count, the run time
 * and the history size.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class RunInterruptedRes extends BaseProtocol {
    private final String crabUuid;
    private final int line;
    private final int actionCount;
    private final long runTime;
    private final boolean timeout;
    private final int historySize;

    /**
     * The argument order differs from the field order: actionCount comes before line, and the
     * parameter runtime fills the field runTime.
     */
    public RunInterruptedRes(String crabUuid, boolean timeout, int actionCount, int line, long runtime, int historySize) {
        super("run_interrupted");
        this.crabUuid = crabUuid;
        this.actionCount = actionCount;
        this.line = line;
        this.runTime = runtime;
        this.timeout = timeout;
        this.historySize = historySize;
    }
}
