/*
 * Scores reply whose list starts empty and is filled by setEntities, which clears it and copies in
 * the given entries, so repeated calls replace rather than append.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ScoreVal;

import java.util.ArrayList;
import java.util.List;

public class ScoreRes extends BaseProtocol {
    private final List<ScoreVal> entities = new ArrayList<>();

    public ScoreRes() {
        super("scores");
    }

    public void setEntities(List<ScoreVal> entities) {
        this.entities.clear();
        this.entities.addAll(entities);
    }
}
