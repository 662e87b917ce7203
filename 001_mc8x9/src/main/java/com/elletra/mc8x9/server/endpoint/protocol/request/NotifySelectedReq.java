/*
 * Request extending BaseProtocol that names a player and a crab by UUID and carries a boxed
 * subscribeWorldUpdates flag.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class NotifySelectedReq extends BaseProtocol {
	private final String playerUuid = null;
	private final String crabUuid = null;
	private final Boolean subscribeWorldUpdates = null;

	public String getCrabUuid() {
		return crabUuid;
	}

	public String getPlayerUuid() {
		return playerUuid;
	}

	/**
	 * Returns the boxed flag as stored, so a caller must treat null, meaning not sent, apart from
	 * false.
	 */
	public Boolean getSubscribeWorldUpdates() {
		return subscribeWorldUpdates;
	}

}
