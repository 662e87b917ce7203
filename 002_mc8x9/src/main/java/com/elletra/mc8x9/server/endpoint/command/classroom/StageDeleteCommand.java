/*
 * Deletes a stage from the school by id. A missing school or an unknown stage id each returns a
 * FailedRes and leaves the school untouched; otherwise removeStage runs and an empty SuccessRes is
 * returned.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.StageDeleteReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;

import java.util.Optional;

public class StageDeleteCommand extends ServerCommand {


	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		StageDeleteReq req = gson.fromJson(jsonObject, StageDeleteReq.class);
		String stageId = req.getStageId();
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		Optional<School> schoolOptional = gameClient.getSchool();
		if (!schoolOptional.isPresent())
			return new FailedRes("School doesn't exist");

		Optional<Stage> stage = schoolOptional.get().getStage(stageId);
		if (!stage.isPresent())
			return new FailedRes("Stage doesn't exist");
		

		// Because of the existence check above, removeStage is only reached with an id that
		// getStage just resolved, and an unknown id is reported as "Stage doesn't exist".
		schoolOptional.get().removeStage(stageId);
		return new SuccessRes();
	}
}
