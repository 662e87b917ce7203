/*
 * Converts a Rhino exception into a script exception whose line numbers are mapped back through
 * per-module source maps from the module resolver. The module name is the file name with a
 * trailing .ts removed. The constructor first records the mapped line of the throw site. It then
 * chooses the message and error name by exception subtype. Finally it walks the script stack to
 * build StackEntry records and to decide which file and line getFileName and getLineNumber report.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.utils;

import com.atlassian.sourcemap.SourceMap;
import com.atlassian.sourcemap.SourceMapImpl;
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.runtime.IScriptException;
import com.elletra.mc8x9.runtime.IScriptStackEntry;
import com.elletra.mc8x9.runtime.rhino.RhinoEngine;
import com.elletra.mc8x9.runtime.rhino.SourcePosition;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptException;

import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptStackElement;

public class JsScriptException extends ScriptException implements IScriptException {

    private String fileName;
    private int lineNumber;

    private String causeFileName;
    private int causeLineNumber;

    private String message;
    private String errorName;

    private List<IScriptStackEntry> stackTrace = new ArrayList<>();

    public JsScriptException(RhinoException cause, IModuleResolver moduleResolver) {
        super(cause);
        this.causeFileName = cause.sourceName();

        // Example: the source name "main.ts" becomes the module "main"; a name without the suffix
        // is used as it is.
        String causeModuleName = cause.sourceName().replaceFirst("\\.ts$","");
        // Only the line is mapped, so the column is passed as -1; when the resolver has no map, a
        // null map is passed on.
        this.causeLineNumber = RhinoEngine.mapSource(
                cause.lineNumber(), -1,
                mapForModule(causeModuleName, moduleResolver)
        ).line;

        this.fileName = causeFileName;
        this.lineNumber = causeLineNumber;

        this.message = cause.getMessage();

        // EcmaError gives the bare message and the script error name, which getMessage shows as a
        // bracketed prefix; EvaluatorException gives its details; any other Rhino exception keeps
        // the cause's getMessage.
        if (cause instanceof EcmaError) {
            EcmaError e = (EcmaError)cause;
            this.message = e.getErrorMessage();
            this.errorName = e.getName();
        } else if (cause instanceof EvaluatorException) {
            EvaluatorException e = (EvaluatorException)cause;
            this.message = e.details();
        }

        for (ScriptStackElement st: cause.getScriptStack()) {
            String moduleName = st.fileName.replaceFirst("\\.ts$","");

            SourcePosition mapped = RhinoEngine.mapSource(st.lineNumber, -1, mapForModule(moduleName, moduleResolver));

            stackTrace.add(new StackEntry(st.fileName, mapped.line, st.lineNumber, st.functionName));
            if (!fileName.equals(st.fileName)) {
                this.lineNumber = mapped.line;
            }
            this.fileName = st.fileName;
        }
    }

    /**
     * Returns null when the resolver has no source map for the module.
     */
    private SourceMap mapForModule(String module, IModuleResolver moduleResolver) {
        String sourceMapContents = moduleResolver.getModuleSourceMap(module);
        return sourceMapContents != null ? new SourceMapImpl(sourceMapContents) : null;
    }

    @Override
    public String getMessage() {
        StringBuilder builder = new StringBuilder();

        if (errorName != null) {
            builder.append("[").append(errorName).append("] ");
        }
        builder.append(message);

        // Example output: "[TypeError] x is undefined (main.ts:12)"; the location suffix is
        // dropped when the mapped line is -1.
        if (causeLineNumber != -1) {
            builder.append(" (").append(causeFileName).append(":").append(causeLineNumber).append(")");
        }
        return builder.toString();
    }

    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public int getColumnNumber() {
        // Columns are not tracked, so this always returns -1.
        return -1;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public List<IScriptStackEntry> getStackEntries() {
        return stackTrace;
    }

    public String getErrorName() {
        return errorName;
    }

    public String getErrorMessage() {
        return message;
    }
}
