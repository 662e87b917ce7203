package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

/**
 * One manual move of a crab, such as "Forward" or "TurnLeft". Both fields are null when omitted.
 */
public class ManipulateReq extends BaseProtocol {

	private final String crabUuid = null;
	private final String command = null;

	public String getCrabUuid() {
		return crabUuid;
	}

	public String getCommand() {
		return command;
	}
}
