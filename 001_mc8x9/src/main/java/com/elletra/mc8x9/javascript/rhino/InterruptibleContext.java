/*
 * Rhino Context holding the timing state that InterruptibleContextFactory reads at each
 * instruction-count check. That state is the run's start time, whether interruption is armed, and
 * the timeout in milliseconds, where zero or less disables it.
 */
package com.elletra.mc8x9.javascript.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

public class InterruptibleContext extends Context {

    long startTime;
    boolean shouldInterrupt = true;
    long interruptTimeout;

    InterruptibleContext(ContextFactory factory) {
        super(factory);
    }

    public void setInterruptTimeout(long time) {
        this.interruptTimeout = time;
    }

    public void resetInterruptTimer() {
        this.startTime = System.currentTimeMillis();
        this.shouldInterrupt = true;
    }

    public void stopInterruptionTimer() {
        shouldInterrupt = false;
    }

    /**
     * true restarts the clock from now; false re-arms interruption but keeps the earlier start
     * time.
     */
    public void startInterruptionTimer(boolean reset) {
        if (reset) {
            resetInterruptTimer();
        } else {
            shouldInterrupt = true;
        }
    }
}
