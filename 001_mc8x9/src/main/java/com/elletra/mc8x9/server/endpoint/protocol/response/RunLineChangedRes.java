/*
 * Reports line_changed for a crab with the line and the action count; the constructor takes
 * actionCount before line.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class RunLineChangedRes extends BaseProtocol {
    private final String crabUuid;
    private final int line;
    private final int actionCount;

    public RunLineChangedRes(String crabUuid, int actionCount, int line) {
        super("line_changed");
        this.crabUuid = crabUuid;
        this.actionCount = actionCount;
        this.line = line;
    }
}
