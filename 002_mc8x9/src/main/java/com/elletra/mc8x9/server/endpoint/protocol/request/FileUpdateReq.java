package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

/**
 * Names a file of a player. Both fields are null when omitted.
 */
public class FileUpdateReq extends BaseProtocol {

	private final String fname = null;
	private final String playerUuid = null;

	public String getFname() {
		return fname;
	}

	public String getPlayerUuid() {
		return playerUuid;
	}
}
