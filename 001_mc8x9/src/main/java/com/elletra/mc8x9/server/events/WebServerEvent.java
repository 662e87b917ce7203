/*
 * Abstract base for the server event types here; it holds no state.
 */
package com.elletra.mc8x9.server.events;

public abstract class WebServerEvent {

	public WebServerEvent() {
		//NOOP
	}
}
