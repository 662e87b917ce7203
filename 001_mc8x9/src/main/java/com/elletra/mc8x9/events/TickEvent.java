/*
 * Empty marker event with no data; only its type matters.
 */
package com.elletra.mc8x9.events;

public class TickEvent {
}
