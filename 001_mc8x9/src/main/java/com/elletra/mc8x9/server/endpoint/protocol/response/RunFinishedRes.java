/*
 * Reports run_finished for one crab with its action count, run time and history size; all four
 * values are stored as given, without checks.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class RunFinishedRes extends BaseProtocol {
    private final String crabUuid;
    private final int actionCount;
    private final long runTime;
    private final int historySize;

    public RunFinishedRes(String crabUuid, int actionCount, long runTime, int historySize) {
        super("run_finished");
        this.crabUuid = crabUuid;
        this.actionCount = actionCount;
        this.runTime = runTime;
        this.historySize = historySize;
    }
}
