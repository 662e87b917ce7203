/*
 * Reads a user's source file and returns its text in a FileRes. An empty request name falls back
 * to the endpoint's default name. The name is then validated, sanitised and resolved through
 * FileManager for the endpoint's selected user. Each failure still returns a FileRes with a null
 * user id and null source, so the client always gets a reply.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.FileUpdateReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FileRes;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;

public class FileGetCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		Logger.debug("onMessage programget");

		FileUpdateReq pu = gson.fromJson(jsonObject, FileUpdateReq.class);
		String filename = pu.getFname();
		if(StringUtils.isNullOrEmpty(filename)) {
			filename = getDeafultName(endpoint);
		}

		if(isSafeNameInvalid(filename)) {
			// The unsanitised name is echoed back here because no safe name exists yet.
			return new FileRes(null, filename, null);
		}
		String safename = getSafeName(filename, true);
		String source = null;
		File getFile;

		String playerUuid = endpoint.getSelectedUserid();
		if(StringUtils.isNullOrEmpty(playerUuid)) {
			return new FileRes(null, safename, null);
		}
		getFile = FileManager.get().getSourceFile(playerUuid, safename);
		// A missing file is not treated as an error: the reply carries the user id with a null
		// source.
		if(getFile.exists()) {
			byte[] bufs = new byte[0];
			try {
				bufs = Files.readAllBytes(getFile.toPath());
			} catch (IOException e) {
				e.printStackTrace();
				return new FileRes(null, safename, null);
			}
			try {
				// The bytes are decoded as UTF-8, the same charset the create command uses when
				// writing.
				source = new String(bufs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return new FileRes(playerUuid, safename, source);
	}



}
