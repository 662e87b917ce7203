/*
 * Wraps one classroom edit value; nothing in the class assigns it, so a plainly built instance
 * returns null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.values.ClassroomEditInfoVal;

public class AddClassroomInfoReq {
	private final ClassroomEditInfoVal classroom = null;

	public ClassroomEditInfoVal getClassroomEditInfo() {
		return classroom;
	}
}
