/*
 * Names a student, a lesson and a filename for a new file.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

/**
 * Implementing ILessonFileReq lets shared code read the student and lesson ids without knowing the
 * concrete request.
 */
public class CreateLessonFileReq implements ILessonFileReq {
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
