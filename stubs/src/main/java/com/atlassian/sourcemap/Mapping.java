/*
 * Stand-in for the Atlassian sourcemap library's Mapping (README: stand-ins): only the members the
 * mod calls. Lines and columns are 0-based.
 */
package com.atlassian.sourcemap;

public class Mapping {
    private final int sourceLine;
    private final int sourceColumn;

    public Mapping(int sourceLine, int sourceColumn) {
        this.sourceLine = sourceLine;
        this.sourceColumn = sourceColumn;
    }

    public int getSourceLine() {
        return sourceLine;
    }

    public int getSourceColumn() {
        return sourceColumn;
    }
}
