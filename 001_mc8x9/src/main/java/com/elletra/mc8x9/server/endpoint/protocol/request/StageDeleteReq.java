/*
 * Carries only a stage id; unlike StageUpdateReq, it does not extend BaseProtocol.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

public class StageDeleteReq {
	private final String stageId = null;

	public String getStageId() {
		return stageId;
	}

}
