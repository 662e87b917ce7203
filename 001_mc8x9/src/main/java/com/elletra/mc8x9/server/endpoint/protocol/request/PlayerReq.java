/*
 * Request extending BaseProtocol with a subCmd, a playerName and a name/value pair.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class PlayerReq extends BaseProtocol {

	private final String subCmd = null;
	private final String playerName = null;
	private final String name = null;
	/**
	 * value is held as a String, so any typed setting has to be parsed by whoever reads it.
	 */
	private final String value = null;

	public String getSubCmd() {
		return subCmd;
	}

	public String getPlayerName() {
		return playerName;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
