/*
 * Answers a file-list request with the endpoint's files and modules in one FileListRes. Both lists
 * come from ServerCommand helpers that take only the endpoint.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.FileListReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FileListRes;
import com.elletra.mc8x9.server.endpoint.values.FileVal;
import com.elletra.mc8x9.server.endpoint.values.ModuleVal;
import com.elletra.mc8x9.utils.Logger;

import java.util.List;

public class FileListCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		Logger.debug("onMessage filelist");
		FileListReq request = gson.fromJson(jsonObject, FileListReq.class);
		String uuid = request.getPlayerUuid();
		String folder = request.getFolder();
		// The listing depends only on the endpoint, so two requests from the same endpoint get the
		// same lists.
		List<FileVal> files = getFileValListForUser(endpoint);
		List<ModuleVal> modules = getModuleValListForUser(endpoint);
		// Both lists go on one response, so the client receives files and modules in a single
		// reply.
		FileListRes result = new FileListRes();
		result.setEntities(files);
		result.setModules(modules);
		return result;
	}

	
}
