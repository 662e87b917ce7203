/*
 * Rhino debugger that hands out one shared ObservingDebugFrame for every script and function,
 * built with the line-change listener set on this debugger. It ignores compilation events.
 */
package com.elletra.mc8x9.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.debug.DebugFrame;
import org.mozilla.javascript.debug.DebuggableScript;
import org.mozilla.javascript.debug.Debugger;

public class ObservingDebugger implements Debugger {

  /**
   * Created on the first getFrame call and reused for all later calls, whichever script or
   * function asks.
   */
  private DebugFrame debugFrame = null;
  private LineChangeListener lineChangeListener = null;

  @Override
  public DebugFrame getFrame(Context cx, DebuggableScript fnOrScript) {
      if (this.debugFrame == null) {
        // The frame receives the listener held at this moment, so setLineChangeListener must be
        // called before the first frame request. A later call does not reach the existing frame,
        // and null is passed if no listener was set.
        this.debugFrame = new ObservingDebugFrame(this.lineChangeListener);
      }
      return this.debugFrame;
  }

  @Override
  public void handleCompilationDone(Context cx, DebuggableScript fnOrScript, String source) {
    // do nothing, we are not interested in compiling steps
  }

  public void setLineChangeListener(LineChangeListener listener) {
    this.lineChangeListener = listener;
  }

  public interface LineChangeListener {
    void onLineChanged(int line);
  }
}
