/*
 * Lists the servers known to the school cloud. Each Server becomes a ServerInfoRes inside one
 * ServerInfoListRes. It works only when the game client has a school cloud, and fails otherwise.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.classroom.cloud.Server;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.ServerInfoListRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.ServerInfoRes;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class GetServerInfoListCommand extends ServerCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject data) {
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		// Only the presence of the SchoolCloud Optional is checked here. Its absence is the single
		// failure case of this command.
		Optional<SchoolCloud> schoolOptional = gameClient.getSchoolCloud();
		if (!schoolOptional.isPresent())
			return new FailedRes("School doesn't exist or not in cloud mode.");

		SchoolCloud school = schoolOptional.get();

		List<Server> servers = school.getServers();
		// Each server maps to exactly one ServerInfoRes, in the order getServers returns them.
		List<ServerInfoRes> serverResList = servers.stream()
				.map(ServerInfoRes::new)
				.collect(Collectors.toList());

		return new ServerInfoListRes(serverResList);
	}
}
