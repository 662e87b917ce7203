package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IEvent;

/**
 * An event with a generic type-name and a list of arguments that it can
 * utilize in any way you want to
 */
public class GenericEvent implements IEvent {

  private final String type;
  private final Object[] args;

  /**
   * The type passed here is what getType returns. The args array is kept and returned as it is.
   */
  public GenericEvent(String type, Object[] args) {
    this.type = type;
    this.args = args;
  }

  @Override
  public String getType() {
    return type;
  }

  public Object[] getArgs() {
    return args;
  }

}
