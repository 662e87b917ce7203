/*
 * Request extending BaseProtocol that pairs a lesson id with a student id. Each getter returns its
 * string as stored.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class GetLessonCodeReq extends BaseProtocol {

	private final String lessonId = null;
	private final String studentId = null;

	public String getLessonId() {
		return lessonId;
	}

	public String getStudentId() {
		return studentId;
	}

}
