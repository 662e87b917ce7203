/*
 * Clears chat for the player bound to the calling endpoint by handing that player to the game
 * client; without a player nothing happens, and no response is returned.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.CommandReq;

public class ClearChatCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		if(getEntityPlayer(endpoint) != null) {
			CommandReq data = gson.fromJson(jsonObject, CommandReq.class);
			String uuid = data.getPlayerUuid();
			// The chat cleared belongs to the endpoint's own player, whatever the request carries.
			Craft8x9WebServer.instance().gameClient.clearChat(getEntityPlayer(endpoint));	
		}
		return null;
	}

}
