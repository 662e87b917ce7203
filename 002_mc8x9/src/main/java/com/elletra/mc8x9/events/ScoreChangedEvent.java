package com.elletra.mc8x9.events;

/**
 * The score of one score block colour (index = the colour's metadata) changed to score.
 */
public class ScoreChangedEvent {
    protected final int index;
    protected final int score;

    public ScoreChangedEvent(int index, int score) {
        this.index = index;
        this.score = score;
    }

    public int getIndex() {
        return index;
    }

    public int getScore() {
        return score;
    }
}
