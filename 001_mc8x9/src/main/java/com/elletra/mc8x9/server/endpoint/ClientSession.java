/*
 * Pairs a Jetty WebSocket session with an integer of update flags; both can be read and replaced
 * through their getters and setters.
 */
package com.elletra.mc8x9.server.endpoint;

import org.eclipse.jetty.websocket.api.Session;

public class ClientSession {
	private Session session;
	private int updateFlags;

	ClientSession(Session session) {
		this.session = session;
	}
	
	public int getUpdateFlags() {
		return updateFlags;
	}
	public void setUpdateFlags(int updateFlags) {
		this.updateFlags = updateFlags;
	}
	public Session getSession() {
		return session;
	}
	public void setSession(Session session) {
		this.session = session;
	}
}
