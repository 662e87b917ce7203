/*
 * Reports each line Rhino executes to an optional ObservingDebugger.LineChangeListener. The enter,
 * exit, exception and debugger-statement callbacks do nothing.
 */
package com.elletra.mc8x9.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.debug.DebugFrame;

/**
 * Tells the listener each line that execution reaches. The other debugger callbacks do nothing.
 */
public class ObservingDebugFrame implements DebugFrame {

    private final ObservingDebugger.LineChangeListener lineChangeListener;

    /**
     * The constructor is package-private, and a null listener is allowed.
     */
    ObservingDebugFrame(ObservingDebugger.LineChangeListener lineChangeListener) {
        this.lineChangeListener = lineChangeListener;
    }

    @Override
    public void onLineChange(Context cx, int lineNumber) {
        // With no listener the frame reports nothing, so line tracking costs only this check.
        if (lineChangeListener != null) {
            lineChangeListener.onLineChanged(lineNumber);
        }
    }

    @Override
    public void onEnter(Context cx, Scriptable activation, Scriptable thisObj, Object[] args) {
    }

    @Override
    public void onExceptionThrown(Context cx, Throwable ex) {
    }

    @Override
    public void onExit(Context cx, boolean byThrow, Object resultOrException) {
    }

    @Override
    public void onDebuggerStatement(Context cx) {
    }
}
