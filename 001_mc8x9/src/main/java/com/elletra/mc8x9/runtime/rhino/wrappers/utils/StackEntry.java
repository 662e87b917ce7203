/*
 * Holds one script stack frame. The interface exposes its module, source-mapped line and function
 * name.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.utils;

import com.elletra.mc8x9.runtime.IScriptStackEntry;

class StackEntry implements IScriptStackEntry {
    String module;
    /**
     * line is the source-mapped line that getLine returns; originalLine is the unmapped line that
     * Rhino reported.
     */
    int line;
    int originalLine;
    String functionName;

    StackEntry(String module, int line, int originalLine, String functionName) {
        this.module = module;
        this.line = line;
        this.originalLine = originalLine;
        this.functionName = functionName;
    }

    @Override
    public String getModule() {
        return module;
    }

    @Override
    public int getLine() {
        return line;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
