/*
 * Lets code read a neighbour-change direction as a string without knowing the event class.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

public interface INeighbourChangedEvent {
    String getDirection();
}
