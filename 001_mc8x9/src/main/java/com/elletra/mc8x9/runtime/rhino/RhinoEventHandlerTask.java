/*
 * Runs one script event handler for a game event inside a Rhino context, as a Callable that
 * RhinoEngine.evalHandler submits to its single handler thread. The inherited initContext prepares
 * the context. The context then receives the manipulator, log, registries and environment as
 * thread locals, and it is exited when the handler returns or throws. The result tells the caller
 * whether the handler canceled the event.
 */
package com.elletra.mc8x9.runtime.rhino;

import com.elletra.mc8x9.interfaces.ICancelableEvent;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JsEventHandler;

import java.util.concurrent.Callable;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class RhinoEventHandlerTask extends RhinoInterruptibleTask implements Callable<Boolean> {
    private final IManipulator manipulator;
    private final ILog log;
    private final JsEventHandler<IEvent> handler;
    private final Scriptable scope;
    private final IEvent event;

    RhinoEventHandlerTask(
      IManipulator manipulator,
      ILog log,
      JsEventHandler<IEvent> handler,
      IEvent event,
      Scriptable scope
    ) {
      super(100L);

      this.manipulator = manipulator;
      this.log = log;
      this.handler = handler;
      this.scope = scope;
      this.event = event;
    }

  @Override
  public Boolean call() {
      initContext();
      try {

      // The manipulator and log are optional and are simply absent from the context when null.
      if (manipulator != null) {
        context.putThreadLocal("manipulator", manipulator);
      }

      if (log != null) {
        context.putThreadLocal("log", log);
      }

      // Registries and environment are read from the current engine instance at call time, so they
      // are null if the engine has been unregistered.
      context.putThreadLocal("registries", RhinoEngine.getInstance().registries);
      context.putThreadLocal("environment", RhinoEngine.getInstance().environment);

      handler.handle(context, scope, event);
      // Only a cancelable event that the handler left canceled yields true; every other event
      // yields false.
      return (event instanceof ICancelableEvent && ((ICancelableEvent)event).isCanceled());
      } finally {
        // Releases the context bound to this thread whether the handler returns or throws, so the
        // reused handler thread does not keep it.
        Context.exit();
      }
  }
}
