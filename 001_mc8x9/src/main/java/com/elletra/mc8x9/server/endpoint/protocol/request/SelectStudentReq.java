/*
 * Request extending BaseProtocol that carries only a student id, null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class SelectStudentReq extends BaseProtocol {
	private final String studentId = null;

	public String getStudentId() {
		return studentId;
	}

}
