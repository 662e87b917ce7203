/*
 * Base class for Rhino tasks that can be aborted. initContext enters a context from the engine's
 * shared factory on the current thread. It configures that context for interpreted execution with
 * debug information, the task's interrupt timeout, and a debugger whose line listener aborts the
 * script once the thread is interrupted. Subclasses must call Context.exit on the same thread when
 * they finish. LineChangedTimer is a separate synchronized throttle that lets a fixed number of
 * actions through per timed window.
 */
package com.elletra.mc8x9.runtime.rhino;

import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.WrappedException;

public abstract class RhinoInterruptibleTask {

    /**
     * Set by each initContext call and read directly by subclasses in the same package.
     */
    InterruptibleContext context;
    ObservingDebugger observingDebugger;
    private final long timeout;

    RhinoInterruptibleTask(long timeout) {
        this.timeout = timeout;
    }

    void initContext()
    {
        observingDebugger = new ObservingDebugger();
        // The cast requires the engine's factory to produce InterruptibleContext instances.
        context = (InterruptibleContext)(RhinoEngine.contextFactory.enterContext());

        context.setLanguageVersion(200);

        CompilerEnvirons compEnv = new CompilerEnvirons();
        compEnv.initFromContext(context);

        context.setWrapFactory(new EnhancedWrapFactory());

        context.setInterruptTimeout(timeout);
        context.setDebugger(observingDebugger, 0);
        context.setGeneratingDebug(true);
        // Level -1 selects Rhino's interpreter, which debugger callbacks need; together with debug
        // generation it makes the line listener fire.
        context.setOptimizationLevel(-1);

        // Abort the running script on the next executed line once the thread has been interrupted
        observingDebugger.setLineChangeListener(lineNumber -> {
                {
                    if (Thread.currentThread().isInterrupted()) {
                        // The WrappedException carries the InterruptedException out through
                        // function.call to the task's caller.
                        throw new WrappedException(new InterruptedException());
                    }
                }
        });
    }

    static class LineChangedTimer {
        Timer timer = new Timer();
        /**
         * Counts the actions still allowed in the current window; a value equal to
         * actionsUntilThrottle means no window has started.
         */
        int canRun;
        int actionsUntilThrottle;

        long time;

        LineChangedTimer(long miliseconds, int actionsUntilThrottle) {
            this.time = miliseconds;
            this.actionsUntilThrottle = actionsUntilThrottle;
            this.canRun = actionsUntilThrottle;
        }

        // Runs at most actionsUntilThrottle actions per time window; the window starts with the first action
        synchronized void throttle(ThrottledAction action) {
            // Example with 3 actions and 1000 ms: the first call starts a reset timer, and it and
            // the next two calls run. A fourth call before the reset does nothing, and after 1000
            // ms canRun returns to 3. Cancelling replaces any earlier timer and its thread.
            if(canRun == actionsUntilThrottle) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Locks the outer instance so the reset cannot interleave with a decrement
                        // in throttle.
                        synchronized (LineChangedTimer.this) {
                            canRun = actionsUntilThrottle;
                        }
                    }
                }, time);
            }

            // At zero the action is dropped, not queued.
            if(canRun > 0) {
                canRun--;
                action.run();
            }
        }

        interface ThrottledAction {
            void run();
        }
    }

}
