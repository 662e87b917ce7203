/*
 * Holds a mapped source line and column, where column -1 means unknown.
 */
package com.elletra.mc8x9.runtime.rhino;

public class SourcePosition {
    public int line;
    public int col;

    public SourcePosition(int line) {
        this(line, -1);
    }

    public SourcePosition(int line, int col) {
        this.line = line;
        this.col = col;
    }
}
