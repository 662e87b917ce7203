/*
 * Runs one Rhino function as a Callable on the thread that executes it. It enters and configures
 * an interruptible context through the base class, then stores the manipulator, log, engine
 * registries and engine environment as context thread-locals. It invokes the function in that
 * context and always exits the context afterwards.
 */
package com.elletra.mc8x9.runtime.rhino;

import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.runtime.ILog;

import java.util.concurrent.Callable;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class RhinoFunctionTask extends RhinoInterruptibleTask implements Callable<Object> {

    private final IManipulator manipulator;
    private final ILog log;

    private final BaseFunction function;
    private final Scriptable scope;
    private final Scriptable thisObj;
    private final Object[] args;

    public RhinoFunctionTask(IManipulator manipulator, ILog log, BaseFunction function, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Passes 100 to the base class, which hands it to setInterruptTimeout on the context.
        super(100);

        this.manipulator = manipulator;
        this.log = log;
        this.function = function;
        this.scope = scope;
        this.thisObj = thisObj;
        this.args = args;
    }

    @Override
    public Object call() throws Exception {
        initContext();
        try {

        // A null manipulator or log leaves that key unset rather than storing null.
        if(manipulator != null) {
            context.putThreadLocal("manipulator", manipulator);
        }

        if(log != null) {
            context.putThreadLocal("log", log);
        }

        context.putThreadLocal("registries", RhinoEngine.getInstance().registries);
        context.putThreadLocal("environment", RhinoEngine.getInstance().environment);

        // The function's return value is handed back as the Callable result, and exceptions
        // propagate to the caller.
        return function.call(context, scope, thisObj, args);
        } finally {
            // Pairs with the enterContext inside initContext and runs on the same thread even when
            // the call throws.
            Context.exit();
        }
    }

}
