/*
 * Carries only a lesson id; it is null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class DeleteLessonInfoReq {
	private final String lessonId = null;

	public String getLessonId() {
		return lessonId;
	}
}
