/*
 * Names a student, a lesson, the current filename and a newFilename. The ids are readable through
 * ILessonFileReq, while the two filenames need the concrete type.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class RenameLessonFileReq implements ILessonFileReq {
	private final String studentId = null;
	private final String lessonId = null;
	private final String filename = null;
	private final String newFilename = null;

	public String getFilename() {
		return filename;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getLessonId() {
		return lessonId;
	}

	public String getNewFilename() {
		return newFilename;
	}
}
