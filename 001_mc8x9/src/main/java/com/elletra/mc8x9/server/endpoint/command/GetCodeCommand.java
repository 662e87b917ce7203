/*
 * Answers a web request that carries a code. The code resolves to a uuid through the game client,
 * the uuid resolves to a manipulator, and the manipulator's owner id resolves to a key through
 * Craft8x9WebServer.findKey. The reply holds the key, the uuid and an error text, and the fields
 * that do not apply are empty strings.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.request.GetCodeReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.GetCodeRes;
import com.elletra.mc8x9.utils.Logger;

import java.util.Optional;

public class GetCodeCommand extends ServerCommand {
	
	@Override
	public Object run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		final GetCodeReq request = gson.fromJson(jsonObject, GetCodeReq.class);
		final String code = request.getCode();
		final IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		final Optional<String> uuidByCode = gameClient.getUuidByCode(code);
		if (uuidByCode.isPresent()) {
			final Optional<IManipulator> blockManipulator = gameClient.findManipulator(uuidByCode.get());
			if (blockManipulator.isPresent()) {
				final String ownerId = blockManipulator.get().getOwnerId();
				final String key = Craft8x9WebServer.findKey(ownerId);
				// A missing key is only logged, and the reply still succeeds with an empty key,
				// the uuid and no error.
				if (key == null) {
					Logger.debug("User not found. code=%s, name=%s", code, blockManipulator.get().getName());
				}
				return new GetCodeRes(key != null ? key : "", uuidByCode.get(), "");
			} else {
				Logger.debug("BlockManipulator not found. code=%s, uuidByCode=%s", code, uuidByCode.get());
				// Both failure paths send the same "invalid" text, so the client cannot tell which
				// lookup failed; only the debug log says which one.
				return new GetCodeRes("", "", "That code is invalid.");
			}
		} else {
			Logger.debug("Entity not found. code=%s", code);
			return new GetCodeRes("", "", "That code is invalid.");
		}
	}
}
