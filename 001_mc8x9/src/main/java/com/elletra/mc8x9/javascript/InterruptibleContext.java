/*
 * Rhino context carrying the timing state that InterruptibleContextFactory reads when it checks
 * instruction counts: a start time, a timeout in milliseconds (zero or less disables the check)
 * and a flag that pauses the check.
 */
package com.elletra.mc8x9.javascript;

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
        interruptTimeout = time;
    }

    public void resetInterruptTimer() {
        startTime = System.currentTimeMillis();
        shouldInterrupt = true;
    }

    public void stopInterruptionTimer() {
        shouldInterrupt = false;
    }

    /**
     * With reset false the old start time is kept, so time spent while stopped still counts toward
     * the timeout.
     */
    public void startInterruptionTimer(boolean reset) {
        if(reset) {
            resetInterruptTimer();
        } else {
            shouldInterrupt = true;
        }
    }
}
