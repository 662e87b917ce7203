package com.elletra.mc8x9.server.endpoint.values;

/**
 * One score entry: the score slot index and its value.
 */
public class ScoreVal {
    private final int index;
    private final int score;

    public ScoreVal(int index, int score) {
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
