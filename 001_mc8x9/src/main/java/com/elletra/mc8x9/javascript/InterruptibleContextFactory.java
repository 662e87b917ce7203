/*
 * Builds InterruptibleContext instances and enforces their wall-clock timeout. Rhino calls
 * observeInstructionCount about every 10000 instructions, and doTopCall stamps the start time when
 * a top-level call begins.
 */
package com.elletra.mc8x9.javascript;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

public class InterruptibleContextFactory extends ContextFactory {
    @Override
    protected Context makeContext() {
        InterruptibleContext cx = new InterruptibleContext(this);
        cx.setInstructionObserverThreshold(10000);
        return cx;
    }

    @Override
    protected void observeInstructionCount(Context cx, int instructionCount) {
        // The cast holds because makeContext creates InterruptibleContext for this factory.
        InterruptibleContext icx = (InterruptibleContext)cx;
        long currentTime = System.currentTimeMillis();

        // With a 5000 ms timeout and a start at t, a check at t+5001 throws. The WrappedException
        // is a RhinoException whose cause is InterruptedException, and RhinoEngine reports it as
        // an interruption.
        if (icx.shouldInterrupt && icx.interruptTimeout > 0 && (currentTime - icx.startTime > icx.interruptTimeout)) {
            throw new WrappedException(new InterruptedException());
        }
    }

    @Override
    protected Object doTopCall(Callable callable, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        InterruptibleContext icx = (InterruptibleContext)cx;
        icx.startTime = System.currentTimeMillis();
        return super.doTopCall(callable,cx,scope,thisObj,args);
    }
}
