/*
 * Stand-in for the Atlassian sourcemap library's SourceMap (README: stand-ins): only the member the
 * mod calls. Lines and columns are 0-based.
 */
package com.atlassian.sourcemap;

public interface SourceMap {
    /**
     * The original position of a generated position, or null when the map has nothing for that
     * line.
     */
    Mapping getMapping(int lineNumber, int column);
}
