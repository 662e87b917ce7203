/*
 * Hands Rhino one ObservingDebugFrame for every script and function, built on the first getFrame
 * call with whatever LineChangeListener was set at that point. setLineChangeListener therefore has
 * to run before evaluation begins, because a later change does not reach the frame already built.
 * Compilation notices are ignored.
 */
package com.elletra.mc8x9.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.debug.DebugFrame;
import org.mozilla.javascript.debug.DebuggableScript;
import org.mozilla.javascript.debug.Debugger;

 public class ObservingDebugger implements Debugger {
    private DebugFrame debugFrame = null;
    private LineChangeListener lineChangeListener = null;

    ObservingDebugger() {}


    @Override
    public DebugFrame getFrame(Context cx, DebuggableScript fnOrScript) {
        if (debugFrame == null) {
            debugFrame = new ObservingDebugFrame(lineChangeListener);
        }

        return debugFrame;
    }

    @Override
    public void handleCompilationDone(Context cx, DebuggableScript fnOrScript, String source) {
    }

    public void setLineChangeListener(LineChangeListener listener) {
        this.lineChangeListener = listener;
    }


    static public interface LineChangeListener {
        public void onLineChanged(final int lineNumber);
    }

}
