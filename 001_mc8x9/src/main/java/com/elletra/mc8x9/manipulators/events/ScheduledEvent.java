package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IEvent;

/**
 * An event carrying a handler to be run when the event is processed
 */
public class ScheduledEvent implements IEvent {
  private final Runnable handler;

  /**
   * The handler is stored without a null check and is not run here.
   */
  public ScheduledEvent(Runnable handler) {
    this.handler = handler;
  }

  @Override
  public String getType() {
    return "8x9craft.scheduled";
  }

  public Runnable getHandler() {
    return handler;
  }
}
