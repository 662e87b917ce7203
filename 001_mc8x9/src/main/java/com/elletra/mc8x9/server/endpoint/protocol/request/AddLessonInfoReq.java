/*
 * Wraps one lesson info value under the field name lesson, null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.values.LessonInfoVal;

public class AddLessonInfoReq {
	private final LessonInfoVal lesson = null;

	public LessonInfoVal getLessonInfo() {
		return lesson;
	}
}
