/*
 * Names a student, a lesson and a filename, and is readable through ILessonFileReq like the other
 * lesson file requests.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class DeleteLessonFileReq implements ILessonFileReq {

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
