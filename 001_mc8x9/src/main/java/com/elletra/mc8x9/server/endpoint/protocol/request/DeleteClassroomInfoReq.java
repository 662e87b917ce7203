/*
 * Carries only a classroom id; it is null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class DeleteClassroomInfoReq {
	private final String classroomId = null;

	public String getClassroomId() {
		return classroomId;
	}
}
