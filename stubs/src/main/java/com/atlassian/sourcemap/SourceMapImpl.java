/*
 * Stand-in for the Atlassian sourcemap library's SourceMapImpl (README: stand-ins): reads a v3
 * source map from its JSON text and hands the decoding on to the Closure Compiler's
 * SourceMapConsumerV3 (com.google.javascript:closure-compiler). Closure counts lines and columns
 * from 1; this API counts them from 0.
 */
package com.atlassian.sourcemap;

import com.google.debugging.sourcemap.SourceMapConsumerV3;
import com.google.debugging.sourcemap.SourceMapParseException;
import com.google.debugging.sourcemap.proto.Mapping.OriginalMapping;

public class SourceMapImpl implements SourceMap {
    private final SourceMapConsumerV3 consumer = new SourceMapConsumerV3();

    public SourceMapImpl(String sourceMap) {
        try {
            consumer.parse(sourceMap);
        } catch (SourceMapParseException e) {
            throw new IllegalArgumentException("Invalid source map: " + e.getMessage(), e);
        }
    }

    @Override
    public Mapping getMapping(int lineNumber, int column) {
        // Integer.MAX_VALUE (the last mapping on the line) stays as it is rather than overflowing.
        OriginalMapping mapping = consumer.getMappingForLine(lineNumber + 1,
                column == Integer.MAX_VALUE ? column : column + 1);
        if (mapping == null) {
            return null;
        }
        return new Mapping(mapping.getLineNumber() - 1, mapping.getColumnPosition() - 1);
    }
}
