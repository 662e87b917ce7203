/*
 * Request extending BaseProtocol that carries only a crab UUID, null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class StopReq extends BaseProtocol {
	private final String crabUuid = null;

	public String getCrabUuid() {
		return crabUuid;
	}
}
