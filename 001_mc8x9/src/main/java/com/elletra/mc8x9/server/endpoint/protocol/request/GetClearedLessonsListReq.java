/*
 * Carries only a student id; it is null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class GetClearedLessonsListReq {
	private final String studentId = null;

	public String getStudentId() {
		return studentId;
	}
}
