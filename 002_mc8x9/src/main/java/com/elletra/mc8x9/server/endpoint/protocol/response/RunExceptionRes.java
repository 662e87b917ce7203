/*
 * Gson serializes this class through its fields, because it has no getters. The constructor copies
 * the message, position and stack out of an IScriptException along with run statistics.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.runtime.IScriptException;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.StackEntryVal;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Sent under "run_exception" when a script stops on an error: its message, the mapped position
 * and the script stack, one StackEntryVal per frame.
 */
public class RunExceptionRes extends BaseProtocol {
    private final String crabUuid;
    private final String message;
    private final String fileName;
    private final int lineNumber;
    private final int columnNumber;
    private final List<StackEntryVal> stack;
    private final int actionCount;
    private final long runTime;
    private final int historySize;

    /**
     * Every field is set here, so the reply holds what the exception reported at the moment of
     * construction.
     */
    public RunExceptionRes(String crabUuid, int actionCount, IScriptException ex, long runTime, int historySize) {
        super("run_exception");
        this.crabUuid = crabUuid;
        this.message = ex.getMessage();
        this.fileName = ex.getFileName();
        this.lineNumber = ex.getLineNumber();
        this.columnNumber = ex.getColumnNumber();
        // Each stack entry is converted to a StackEntryVal, so the reply holds no runtime
        // exception objects.
        this.stack = ex.getStackEntries().stream().map(StackEntryVal::new).collect(Collectors.toList());
        this.actionCount = actionCount;
        this.runTime = runTime;
        this.historySize = historySize;
    }
}
