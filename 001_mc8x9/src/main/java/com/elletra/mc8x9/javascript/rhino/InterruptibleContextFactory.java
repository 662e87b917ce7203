package com.elletra.mc8x9.javascript.rhino;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

public class InterruptibleContextFactory extends ContextFactory {

    /**
     * Make a custom extension on ContextFactory to force an InterruptException
     * using the InstructionObserverThreshold on InterruptibleContext.
     * It prevent the JavaScript VM to stay frozen on infinite loops.
     */
    @Override
    protected Context makeContext() {
        InterruptibleContext cx = new InterruptibleContext(this);
        cx.setInstructionObserverThreshold(10000);
        return cx;
    }

    /**
     *  When overriding ContextFactory, observeInstructionCount method is called in this ContextFactory.
     *  We can use it to check the elapsedTime between the execution start and the failure (interrupt)
     *  situation.
     */
    @Override
    protected void observeInstructionCount(Context cx, int instructionCount) {
        InterruptibleContext icx = (InterruptibleContext) cx;
        long currentTime = System.currentTimeMillis();

        if (icx.shouldInterrupt && icx.interruptTimeout > 0 && currentTime - icx.startTime > icx.interruptTimeout) {
            throw new WrappedException(new InterruptedException());
        }
    }

    @Override
    protected Object doTopCall(Callable callable, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        InterruptibleContext icx = (InterruptibleContext) cx;
        icx.startTime = System.currentTimeMillis();
        return super.doTopCall(callable, cx, scope, thisObj, args);
    }
}
