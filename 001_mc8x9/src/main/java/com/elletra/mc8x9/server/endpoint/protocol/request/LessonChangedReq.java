package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonVal;

/**
 * Request extending BaseProtocol that carries a LessonVal under the field name lesson, together
 * with a cleared flag.
 */
public class LessonChangedReq extends BaseProtocol {
	private final LessonVal lesson = null;
	private final boolean cleared = false;

	/**
	 * Returns the stored LessonVal, or null when the request holds none.
	 */
	public LessonVal getLesson() {
		return lesson;
	}

	public boolean isCleared() {
		return false;
	}
}
