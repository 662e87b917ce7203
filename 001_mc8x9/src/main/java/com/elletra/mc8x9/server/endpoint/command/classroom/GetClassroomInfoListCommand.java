/*
 * Returns the loaded school's classrooms as a list reply, or a failure when no school is loaded.
 * The request body is not read.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.ClassroomInfoListRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;

import java.util.Optional;

public class GetClassroomInfoListCommand extends ServerCommand {
	@Override

	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {

		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		// Mapping the optional school keeps the absent-school case apart from the list reply.
		Optional<BaseProtocol> result = gameClient
				.getSchool()
				.map(school -> new ClassroomInfoListRes(school.getClassrooms()));
		return result.orElse(new FailedRes("failed", "School was null"));
	}
}
