/*
 * Request extending BaseProtocol that pairs a classroom id with a ClassroomEditInfoVal.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ClassroomEditInfoVal;

public class UpdateClassroomInfoReq extends BaseProtocol {

	private final String classroomId = null;
	private final ClassroomEditInfoVal classroom = null;

	/**
	 * The getter name differs from the field name classroom, so a search by field name will not
	 * find this accessor.
	 */
	public ClassroomEditInfoVal getClassroomEditInfoVal() {
		return classroom;
	}

	public String getClassroomId() {
		return classroomId;
	}

}
