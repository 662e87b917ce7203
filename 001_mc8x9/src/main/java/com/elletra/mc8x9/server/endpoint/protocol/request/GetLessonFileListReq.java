/*
 * Names a student and a lesson, with no filename. It is readable through ILessonFileReq.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class GetLessonFileListReq implements ILessonFileReq {

	private final String studentId = null;
	private final String lessonId = null;

	public String getStudentId() {
		return studentId;
	}

	public String getLessonId() {
		return lessonId;
	}
}
