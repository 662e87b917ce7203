/*
 * Rhino Context that carries the timing state InterruptibleContextFactory reads on each
 * instruction check: a start time, a timeout in milliseconds and a flag that pauses interruption.
 */
package com.elletra.mc8x9.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

public class InterruptibleContext extends Context {
  /**
   * Starts true, so a new context is interruptible as soon as a positive timeout is set.
   */
  boolean shouldInterrupt = true;
  /**
   * Set by resetInterruptTimer and by the factory at each top-level call.
   */
  long startTime;
  /**
   * In milliseconds. Zero or a negative value disables the time check in the factory.
   */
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
   * With reset false the old start time is kept, so time spent while stopped still counts. For
   * example, with a 100 ms timeout, stopping at 40 ms and resuming at 200 ms interrupts at the
   * next instruction check.
   */
  public void startInterruptionTimer(boolean reset) {
    if (reset) {
      resetInterruptTimer();
    } else {
      shouldInterrupt = true;
    }
  }
}
