/*
 * Applies an edit to one server record of a cloud school and rebalances the people assigned to it.
 * run reads the server id and new settings, and stops when the id is missing or no cloud school
 * exists. It updates the record through a callback, then branches on the resulting active flag
 * before returning the server's state.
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
import com.elletra.mc8x9.server.endpoint.protocol.request.UpdateServerInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.ServerInfoRes;
import com.elletra.mc8x9.server.endpoint.values.ServerInfoVal;

import java.util.Optional;

public class UpdateServerInfoCommand extends ServerCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		UpdateServerInfoReq request = gson.fromJson(jsonObject, UpdateServerInfoReq.class);
		ServerInfoVal info = request.getServerInfo();
		String serverId = request.getServerId();

		if (serverId == null) {
			return new FailedRes("failed", "Server id was null");
		}

		Optional<SchoolCloud> optSchool = gameClient.getSchoolCloud();
		if(optSchool.isPresent() == false) {
			return new FailedRes("School doesn't exist or not in cloud mode.");
		}
		SchoolCloud school = optSchool.get();
		// The active flag checked below comes from this updated record, so it reflects
		// info.getIsActive rather than the server's previous state.
		Server updatedServer = school.updateServer(serverId, it -> {
			it.setName(info.getName());
			it.setUrl(info.getUrl());
			it.setCapacity(info.getCapacity());
			it.setActive(info.getIsActive());
		});
		if (updatedServer.isActive()) {
			// For an active server, the request's supervisor list is applied first, then students
			// are activated, reassigned and deactivated in that order.
			school.setServerSupervisors(serverId, info.getSupervisors());
			school.serverActivateStudents(serverId, request.getStudentsToActivate());
			school.serverReassignStudents(serverId, request.getStudentsToReassign());
			school.serverDisactivateStudents(serverId, request.getStudentsToDisactivate());
		} else {
			// For an inactive server, the supervisors and students still listed on the updated
			// record are passed to the reassign calls instead of the request's lists.
			school.serverReassignSupervisors(serverId, updatedServer.getSupervisors());
			school.serverReassignStudents(serverId, updatedServer.getStudents());
		}
		// The response prefers a fresh read taken after the assignment calls, falling back to the
		// object returned by updateServer when that lookup is empty.
		Optional<Server> currentState = school.getServer(serverId);
		return new ServerInfoRes(currentState.orElse(updatedServer));
	}
}
