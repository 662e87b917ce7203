/*
 * Names a student, a lesson and a filename, and carries the file's new source text. Only the ids
 * are readable through ILessonFileReq; the filename and source need the concrete type.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class UpdateLessonFileReq implements ILessonFileReq {

	private final String studentId = null;
	private final String lessonId = null;
	private final String filename = null;
	private final String source = null;

	public String getFilename() {
		return filename;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getLessonId() {
		return lessonId;
	}

	public String getSource() {
		return source;
	}

}
