/*
 * Rhino Debugger that gives every script and function the same lazily created ObservingDebugFrame,
 * built with the LineChangeListener set at the first getFrame call.
 */
package com.elletra.mc8x9.javascript.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.debug.DebugFrame;
import org.mozilla.javascript.debug.DebuggableScript;
import org.mozilla.javascript.debug.Debugger;

public class ObservingDebugger implements Debugger {
    private DebugFrame debugFrame = null;
    private LineChangeListener lineChangeListener = null;

    @Override
    public DebugFrame getFrame(Context cx, DebuggableScript fnOrScript) {
        // The listener is captured only here, so setLineChangeListener must be called before the
        // first frame is requested; a later call does not reach the existing frame.
        if(debugFrame == null) {
            debugFrame = new ObservingDebugFrame(lineChangeListener);
        }

        return debugFrame;
    }

    @Override
    public void handleCompilationDone(Context cx, DebuggableScript fnOrScript, String source) {
        // NOT-OP
    }

    public void setLineChangeListener(LineChangeListener listener) {
        lineChangeListener = listener;
    }

    public static interface LineChangeListener {
        void onLineChanged(int lineNumber);
    }
}
