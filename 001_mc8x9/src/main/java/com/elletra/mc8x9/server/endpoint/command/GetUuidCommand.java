/*
 * Looks up a manipulator's UUID by name for the endpoint's selected user and returns it in a
 * GetCodeRes. Any problem is reported as a message in the third field. The lookup is refused in
 * classroom mode.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.GetCodeReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.GetCodeRes;
import com.elletra.mc8x9.utils.Logger;

import java.util.Comparator;
import java.util.Optional;

public class GetUuidCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		GetCodeReq request = gson.fromJson(jsonObject, GetCodeReq.class);
		String code = request.getName();
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		
		GetCodeRes result;
		if(Craft8x9WebServer.instance().isClassroomMode()) {
			result = new GetCodeRes("", "", "This request is invalid.");
		} else {
			// A null name returns at once, before the user lookup.
			if(code == null) {
				Logger.debug("The name does't set. name=%s", code);
				result = new GetCodeRes("", "", "Name is required.");
				return result;
			}
			// A null selected user id leaves the Optional empty, which yields the player-id error.
			result = Optional.ofNullable(endpoint.getSelectedUserid()).map(uuidByEndpoint -> {
				return gameClient.getManipulatorsFor(uuidByEndpoint)
				.stream()
				.filter(m -> m.getName().startsWith(code))
				.min(Comparator.comparing(m -> !m.getName().equals(code)))
				.map(m -> {
					return new GetCodeRes("", m.getUniqueId().toString(), "");
				}).orElseGet(() -> {
					Logger.debug("BlockManipulator not found. code=%s, uuidByCode=%s", code, code);
					return new GetCodeRes("", "", "That code is invalid.");
				});
			}).orElseGet(() -> {
				return new GetCodeRes("", "", "Player id is invalid.");
			});
		}
		return result;
	}
}
