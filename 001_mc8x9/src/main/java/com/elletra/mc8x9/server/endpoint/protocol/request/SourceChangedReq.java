/*
 * Request extending BaseProtocol that carries one source string, null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class SourceChangedReq extends BaseProtocol {
	private final String source = null;

	public String getSource() {
		return source;
	}

}
