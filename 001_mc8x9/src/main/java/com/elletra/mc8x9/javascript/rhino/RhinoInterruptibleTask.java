/*
 * Shared setup for Rhino tasks. initContext enters a context on the calling thread and sets ES6,
 * interpreted mode with debug info, the EnhancedWrapFactory and the task's timeout. It also
 * attaches an ObservingDebugger whose listener throws once the thread has been interrupted.
 * Subclasses must call initContext on the pool thread that runs them and Context.exit when done.
 * LineChangedTimer is a separate throttle that caps how many actions run in each timed window.
 */
package com.elletra.mc8x9.javascript.rhino;

import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.WrappedException;

public abstract class RhinoInterruptibleTask {

    private final long timeout;
    InterruptibleContext context;
    ObservingDebugger observingDebugger;

    RhinoInterruptibleTask(long timeout) {
        this.timeout = timeout;
    }

    void initContext() {
        observingDebugger = new ObservingDebugger();
        // The cast holds only because the factory's makeContext always returns an
        // InterruptibleContext.
        context = (InterruptibleContext) RhinoEngine.contextFactory.enterContext();
        context.setLanguageVersion(Context.VERSION_ES6);

        CompilerEnvirons compEnv = new CompilerEnvirons();
        compEnv.initFromContext(context);

        context.setWrapFactory(new EnhancedWrapFactory());
        context.setInterruptTimeout(timeout);

        context.setDebugger(observingDebugger, 0);
        context.setGeneratingDebug(true);
        // Interpreted mode is what lets Rhino report instruction counts and call debugger frames,
        // which both interruption paths depend on.
        context.setOptimizationLevel(-1); // -1 for no optimization

        // stop the script at the next line once its thread has been interrupted
        observingDebugger.setLineChangeListener(lineNumber -> {
            if (Thread.currentThread().isInterrupted()) {
                throw new WrappedException(new InterruptedException());
            }
        });
    }

    static class LineChangedTimer {
        Timer timer = new Timer();
        /**
         * canRun counts the actions left in the current window and starts full.
         */
        int canRun, actionsUntilThrottle;
        long time;

        /**
         *
         * @param miliseconds avoid this many miliseconds since the last reported line change
         */
        LineChangedTimer(long miliseconds, int actionsUntilThrottle) {
            this.time = miliseconds;
            this.actionsUntilThrottle = actionsUntilThrottle;
            this.canRun = actionsUntilThrottle;
        }

        /**
         * With actionsUntilThrottle 3 and time 50, a call while canRun is full starts a 50 ms
         * timer and runs, and the next two calls also run, leaving canRun at 0. Later calls are
         * dropped until the timer refills canRun to 3, and the next call then opens a new window.
         */
        synchronized void throttle(RhinoInterruptibleTask.LineChangedTimer.ThrottledAction action) {
            if (canRun == actionsUntilThrottle) {
                timer.cancel();
                timer = new Timer();

                timer.schedule(new TimerTask() {
                    @Override public void run() {
                        // Refills under the same monitor as throttle, so the count cannot change
                        // in the middle of a check.
                        synchronized (LineChangedTimer.this) {
                            canRun = actionsUntilThrottle;
                        }
                    }
                }, time); // after this many milliseconds since the last line change, the line can run again
            }

            if (canRun > 0) {
                canRun--;
                action.run();
            } // else ignore
        }

        interface ThrottledAction {
            void run();
        }
    }
}
