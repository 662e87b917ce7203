/*
 * Signals manipulation_finished for one crab, which is identified only by the UUID string passed
 * in.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class ManipulationFinishedRes extends BaseProtocol {
    private final String crabUuid;

    public ManipulationFinishedRes(String crabUuid) {
        super("manipulation_finished");
        this.crabUuid = crabUuid;
    }
}
