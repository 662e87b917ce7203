/*
 * Pool task that calls one Rhino function with a 100 ms interrupt timeout. call enters a fresh
 * interruptible context through initContext, stores the optional manipulator and log as context
 * thread-locals under those names, and invokes the function. The function's return value is
 * discarded, and call always returns null.
 */
package com.elletra.mc8x9.javascript.rhino;

import com.elletra.mc8x9.events.EvalScriptEvent;
import com.elletra.mc8x9.manipulators.BlockManipulator;

import java.util.concurrent.Callable;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class RhinoFunctionTask extends RhinoInterruptibleTask implements Callable<Object> {

    private final BaseFunction function;
    private final Scriptable scope;
    private final Scriptable thisObj;
    private final Object[] args;
    BlockManipulator manipulator;
    EvalScriptEvent.Log log;

    public RhinoFunctionTask(BlockManipulator manipulator, EvalScriptEvent.Log consoleLog, BaseFunction function, Scriptable scope, Scriptable thisObj, Object[] args) {
        // 100 ms becomes the context's interrupt timeout; the factory's instruction check throws
        // once a run has gone past it.
        super(100L);
        this.manipulator = manipulator;
        this.log = consoleLog;

        this.function = function;
        this.scope = scope;
        this.thisObj = thisObj;
        this.args = args;
    }

    @Override
    public Object call() throws Exception {
        initContext();
        try {
            if (this.manipulator != null) {
                this.context.putThreadLocal("manipulator", this.manipulator);
            }
            if (this.log != null) {
                this.context.putThreadLocal("log", this.log);
            }

            function.call(context, scope, thisObj, args);
        } finally {
            // Runs even when the function throws, so the pool thread is never left holding an
            // entered context when it takes its next task.
            Context.exit();
        }

        return null;
    }
}
