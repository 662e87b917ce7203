/*
 * Server command for updating a classroom; run ignores the endpoint and JSON arguments and returns
 * null instead of a protocol response.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

/**
 * Command zum update eines Klassenraumes
 */
public class UpdateClassroomCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		return null;
	}

}
