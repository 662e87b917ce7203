/*
 * Request extending BaseProtocol that names a player and a crab by UUID and carries an on flag.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class CreativeReq extends BaseProtocol {

	private final String playerUuid = null;
	private final String crabUuid = null;
	private final Boolean on = null;

	public String getPlayerUuid() {
		return playerUuid;
	}

	public String getCrabUuid() {
		return crabUuid;
	}

	/**
	 * Returns the boxed flag as stored, which is null when absent, so a null check must come
	 * before using it in a condition.
	 */
	public Boolean isOn() {
		return on;
	}

}
