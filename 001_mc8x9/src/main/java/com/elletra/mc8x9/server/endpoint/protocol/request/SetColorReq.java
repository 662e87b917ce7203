/*
 * Request extending BaseProtocol that names a player and a crab by UUID and carries a shellColor
 * string.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class SetColorReq extends BaseProtocol {

	private final String playerUuid = null;
	private final String crabUuid = null;
	/**
	 * The colour is kept as a raw string, and this class checks no format.
	 */
	private final String shellColor = null;

	public String getPlayerUuid() {
		return playerUuid;
	}

	public String getCrabUuid() {
		return crabUuid;
	}

	public String getShellColor() {
		return shellColor;
	}
}
