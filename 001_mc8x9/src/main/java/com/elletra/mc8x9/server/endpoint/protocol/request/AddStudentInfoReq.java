/*
 * Wraps one student edit value under the field name student, null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.values.StudentEditInfoVal;

public class AddStudentInfoReq {
	private final StudentEditInfoVal student = null;

	public StudentEditInfoVal getStudentEditInfo() {
		return student;
	}
}
