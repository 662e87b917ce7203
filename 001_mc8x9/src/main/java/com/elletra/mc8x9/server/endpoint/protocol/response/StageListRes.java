/*
 * Returns stages under getStagesList and keeps the caller's list reference, so later changes to
 * that list appear in this reply.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.StageVal;

import java.util.List;

public class StageListRes extends BaseProtocol {
    private final List<StageVal> stages;

    public StageListRes(List<StageVal> stages) {
        super("getStagesList");
        this.stages = stages;
    }
}
