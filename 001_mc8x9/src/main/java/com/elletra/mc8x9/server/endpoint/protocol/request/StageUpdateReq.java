/*
 * Request extending BaseProtocol that pairs a stage id with a StageEditVal. Each is null unless
 * assigned and is read separately.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.StageEditVal;

public class StageUpdateReq extends BaseProtocol {

	private final String stageId = null;
	private final StageEditVal stage = null;

	public StageEditVal getStage() {
		return stage;
	}

	public String getStageId() {
		return stageId;
	}

}
