/*
 * Common view of requests that expose a student id and a lesson id.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public interface ILessonFileReq {
	public String getStudentId();
	public String getLessonId();
}
