/*
 * Forge event that hands a ScoreRes from whoever posts it to subscribers, which read it back
 * through getScoreRes.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.server.endpoint.protocol.response.ScoreRes;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventScoreChanged extends Event {

    private final ScoreRes scoreRes;

    public EventScoreChanged(ScoreRes scoreRes) {
        this.scoreRes = scoreRes;
    }

    public ScoreRes getScoreRes() {
        return scoreRes;
    }
}
