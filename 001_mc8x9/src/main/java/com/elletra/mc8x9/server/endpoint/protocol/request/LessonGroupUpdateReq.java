/*
 * Request extending BaseProtocol that pairs a group id with a LessonGroupVal.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.LessonGroupVal;

public class LessonGroupUpdateReq extends BaseProtocol {

	private final String groupId = null;
	private final LessonGroupVal group = null;

	/**
	 * Either value can be null on its own, so read and check the id and the group separately.
	 */
	public LessonGroupVal getGroup() {
		return group;
	}

	public String getGroupId() {
		return groupId;
	}

}
