/*
 * Handles a camera request for the player bound to the endpoint. It reads a CamReq, switches the
 * endpoint's selected crab when the request names one, then asks the game client's manipulator for
 * the selected UUID to move the player to observe it, passing the request's r value. Nothing
 * happens without a player, and the reply is always null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.CamReq;
import com.elletra.mc8x9.utils.Logger;

public class CameraCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		Logger.debug("onMessage Camera");
		if(getEntityPlayer(endpoint) != null) {
			CamReq data = gson.fromJson(jsonObject, CamReq.class);
			String crabUuid = data.getCrabUuid();
			// A missing crab UUID keeps the earlier selection, so the camera stays on whichever
			// crab was chosen before.
			if(crabUuid != null)
				setSelectedCrabUuid(endpoint, crabUuid);
			float r = data.getR();
			// If no manipulator matches the selected UUID, the Optional is empty and the player is
			// not moved.
			Craft8x9WebServer.instance().gameClient.findManipulator(getSelectedCrabUuid(endpoint))
			.ifPresent(manipulator -> {
				manipulator.movePlayerToObserve(getEntityPlayer(endpoint), r);
			});
		}
		return null;
	}

}
