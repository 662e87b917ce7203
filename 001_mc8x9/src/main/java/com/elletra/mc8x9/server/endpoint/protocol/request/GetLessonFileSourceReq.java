/*
 * Names a student, a lesson and a filename whose source is wanted. The ids are readable through
 * ILessonFileReq.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class GetLessonFileSourceReq implements ILessonFileReq {
	private final String studentId = null;
	private final String lessonId = null;
	private final String filename = null;

	public String getFilename() {
		return filename;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getLessonId() {
		return lessonId;
	}

}
