/*
 * Request extending BaseProtocol that names a player by UUID and carries a boxed Integer control.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class CommandReq extends BaseProtocol {

	private final String playerUuid = null;
	/**
	 * A null control means the value was never set, so check it before unboxing.
	 */
	private final Integer control = null;

	public String getPlayerUuid() {
		return playerUuid;
	}

	public Integer getControl() {
		return control;
	}

}
