/*
 * Request extending BaseProtocol that pairs a lesson id with a LessonInfoVal. Both are null unless
 * assigned, and neither is checked here.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonInfoVal;

public class LessonUpdateReq extends BaseProtocol {

	private final String lessonId = null;
	private final LessonInfoVal lesson = null;

	public LessonInfoVal getLesson() {
		return lesson;
	}

	public String getLessonId() {
		return lessonId;
	}

}
