package com.elletra.mc8x9.interfaces;

/**
 * Handler typed to an IEvent subtype, which names its event type through getType.
 */
public interface IEventHandler<T extends IEvent> {
    String getType();
}
