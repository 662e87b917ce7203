/*
 * Request extending BaseProtocol that names a student and a lesson and carries source text and a
 * cleared flag.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class LessonReq extends BaseProtocol {
	private final String studentId = null;
	private final String lessonId = null;
	/**
	 * cleared is a primitive boolean, so a missing value reads as false rather than null, unlike
	 * the String fields.
	 */
	private boolean cleared = false;
	private final String source = null;

	public String getStudentId() {
		return studentId;
	}

	public String getLessonId() {
		return lessonId;
	}

	public boolean isCleared() {
		return cleared;
	}

	public String getSource() {
		return source;
	}

}
