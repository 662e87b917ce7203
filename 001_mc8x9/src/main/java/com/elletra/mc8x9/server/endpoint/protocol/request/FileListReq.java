/*
 * Request extending BaseProtocol that pairs a player UUID with a folder string; both are null
 * unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class FileListReq extends BaseProtocol {

	private final String playerUuid = null;
	private final String folder = null;

	public String getPlayerUuid() {
		return playerUuid;
	}

	public String getFolder() {
		return folder;
	}
}
