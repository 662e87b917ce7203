/*
 * Turns an exception raised while running a script into a ScriptException that reports an error
 * name, message, source file, line and column. The constructor inspects the runtime type of the
 * exception and copies whatever position details Rhino attached to it. getMessage formats these
 * fields into one string, and the getters return the stored values as they are.
 */
package com.elletra.mc8x9.javascript.wrappers;

import javax.script.ScriptException;

import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.WrappedException;

/**
 * Script exception that extracts source name, line, column and error details
 * from Rhino exceptions.
 */
public class JsScriptException extends ScriptException {

    private String fileName;
    private int lineNumber;
    private int columnNumber;
    private String message;
    private String errorName;
    private Exception wrappedException;

    public JsScriptException(Exception e) {
        super(e);
        wrappedException = e;
        // Defaults for types that aren't matched below: no file and -1 for an unknown line or
        // column, with the Java class name and plain message.
        fileName = null;
        lineNumber = -1;
        columnNumber = -1;
        errorName = e.getClass().getSimpleName();
        message = e.getMessage();
        // A WrappedException carries a Java throwable thrown from inside the script, so the name
        // and message come from that inner throwable; if the inner one is itself a RhinoException,
        // its file, line and details win.
        if (e instanceof WrappedException) {
            WrappedException wrapper = (WrappedException)e;
            fileName = wrapper.sourceName();
            lineNumber = wrapper.lineNumber();
            Throwable throwable = wrapper.getWrappedException();
            errorName = throwable.getClass().getSimpleName();
            message = throwable.getMessage();
            if (throwable instanceof RhinoException) {
                RhinoException rhino = (RhinoException)throwable;
                fileName = rhino.sourceName();
                lineNumber = rhino.lineNumber();
                message = rhino.details();
            }
        }
        else if (e instanceof EcmaError) {
            EcmaError ecma = (EcmaError)e;
            fileName = ecma.sourceName();
            lineNumber = ecma.lineNumber();
            // The name is the JavaScript error name, such as TypeError, rather than the Java
            // class.
            errorName = ecma.getName();
            message = ecma.getErrorMessage();
        }
        else if (e instanceof EvaluatorException) {
            EvaluatorException evaluator = (EvaluatorException)e;
            fileName = evaluator.sourceName();
            lineNumber = evaluator.lineNumber();
            // Only this branch records a column, so in every other case the column stays -1.
            columnNumber = evaluator.columnNumber();
            message = evaluator.details();
        }
    }

    @Override
    public String getMessage() {
        StringBuilder b = new StringBuilder();
        if (errorName != null) {
            b.append("[").append(errorName).append("] ");
        }
        b.append(message);

        if (lineNumber != -1) {
            b.append(" (line #").append(lineNumber);
            if (columnNumber > -1) {
                b.append(",").append(columnNumber);
            }
            b.append(")");
        }

        return b.toString();
    }

    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public int getColumnNumber() {
        return columnNumber;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

}
