/*
 * Reports an error from a crab's run under the error command, with the error message, the action
 * count and the run time.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class RunErrorRes extends BaseProtocol {
    private final String crabUuid;
    private final String message;
    private final int actionCount;
    private final long runTime;

    public RunErrorRes(String crabUuid, String message, int actionCount, long runTime) {
        super("error");
        this.message = message;
        this.crabUuid = crabUuid;
        this.actionCount = actionCount;
        this.runTime = runTime;
    }
}
