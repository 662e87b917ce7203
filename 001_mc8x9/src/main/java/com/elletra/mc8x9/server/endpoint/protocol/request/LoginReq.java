/*
 * Request extending BaseProtocol with five String fields: key, studentId, password, crabId and
 * teacher. All five are null unless assigned, and the class does no validation.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class LoginReq extends BaseProtocol {

	private final String key = null;
	private final String studentId = null;
	private final String password = null;
	private final String crabId = null;
	/**
	 * teacher is held as a String, not a flag, so any meaning is left to the reader.
	 */
	private final String teacher = null;

	public String getKey() {
		return key;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getPassword() {
		return password;
	}

	public String getCrabId() {
		return crabId;
	}

	public String getTeacher() {
		return teacher;
	}

}
