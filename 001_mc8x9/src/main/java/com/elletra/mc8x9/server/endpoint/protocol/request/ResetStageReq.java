/*
 * Request extending BaseProtocol that carries only a lesson id, null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class ResetStageReq extends BaseProtocol {
	private final String lessonId = null;

	public String getLessonId() {
		return lessonId;
	}

}
