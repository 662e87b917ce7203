/*
 * Lists every supervisor of the school as SupervisorInfoRes entries. It fails only when the school
 * is absent.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SupervisorInfoListRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SupervisorInfoRes;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class GetSupervisorInfoListCommand extends ServerCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject data) {
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		Optional<School> schoolOptional = gameClient.getSchool();
		if (!schoolOptional.isPresent())
			return new FailedRes("School doesn't exist.");
		
		List<Supervisor> supervisors = schoolOptional.get().getSupervisors();
		// Each supervisor yields one SupervisorInfoRes, in the order getSupervisors returns them,
		// with no filtering.
		List<SupervisorInfoRes> supervisorReses = supervisors.stream()
				.map(SupervisorInfoRes::new)
				.collect(Collectors.toList());

		return new SupervisorInfoListRes(supervisorReses);
	}
}
