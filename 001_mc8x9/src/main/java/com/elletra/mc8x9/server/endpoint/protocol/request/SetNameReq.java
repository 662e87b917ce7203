/*
 * Request extending BaseProtocol that names a player and a crab by UUID and carries a new name
 * string, with no length or content check.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class SetNameReq extends BaseProtocol {

	private final String playerUuid = null;
	private final String crabUuid = null;
	private final String name = null;

	public String getPlayerUuid() {
		return playerUuid;
	}

	public String getCrabUuid() {
		return crabUuid;
	}

	public String getName() {
		return name;
	}
}
