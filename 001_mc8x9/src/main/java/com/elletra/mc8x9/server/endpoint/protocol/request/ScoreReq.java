/*
 * Request extending BaseProtocol that carries only a subCmd string.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class ScoreReq extends BaseProtocol {

	private final String subCmd = null;

	public String getSubCmd() {
		return subCmd;
	}

}
