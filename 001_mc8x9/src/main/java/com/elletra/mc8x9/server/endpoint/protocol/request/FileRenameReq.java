/*
 * Request extending BaseProtocol that names a player and two filenames, fromFname and toFname.
 * Neither name is checked or normalised in this class.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class FileRenameReq extends BaseProtocol {

	private final String playerUuid = null;
	private final String fromFname = null;
	private final String toFname = null;

	public String getPlayerUuid() {
		return playerUuid;
	}

	public String getFromFname() {
		return fromFname;
	}

	public String getToFname() {
		return toFname;
	}

}
