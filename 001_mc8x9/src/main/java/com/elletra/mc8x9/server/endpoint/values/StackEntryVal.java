/*
 * Copies one script stack entry's module, line number and function name into a plain value, read
 * back through getters.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.elletra.mc8x9.runtime.IScriptStackEntry;

public class StackEntryVal {
    private final String module;
    private final int line;
    private final String functionName;

    public StackEntryVal(IScriptStackEntry entry) {
        this.module = entry.getModule();
        this.line = entry.getLine();
        this.functionName = entry.getFunctionName();
    }

    public String getModule() {
        return module;
    }

    public int getLine() {
        return line;
    }

    public String getFunctionName() {
        return functionName;
    }
}
