/*
 * Wraps an updated stage as a StageVal under stageUpdated; the conversion runs once in the
 * constructor, and getStage returns that value.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.StageVal;

public class StageUpdatedRes extends BaseProtocol {

    private final StageVal stage;

    public StageUpdatedRes(Stage stage) {
        super("stageUpdated");
        this.stage = new StageVal(stage);
    }

    public StageVal getStage() {
        return stage;
    }
}
