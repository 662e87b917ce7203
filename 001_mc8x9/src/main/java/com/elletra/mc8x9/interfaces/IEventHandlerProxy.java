package com.elletra.mc8x9.interfaces;

import java.util.concurrent.Future;

/**
 * Runs a handler against an event, returning a Future that later yields a Boolean.
 */
public interface IEventHandlerProxy {
    public Future<Boolean> handle(IEventHandler<IEvent> handler, IEvent event);
}
