package com.elletra.mc8x9.interfaces;

/**
 * An IEvent that also reports whether it has been canceled.
 */
public interface ICancelableEvent extends IEvent {
    boolean isCanceled();
}
