/*
 * Request extending BaseProtocol that carries one name string, null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class GetCodeReq extends BaseProtocol {

	private final String name = null;

	public String getName() {
		return name;
	}
}
