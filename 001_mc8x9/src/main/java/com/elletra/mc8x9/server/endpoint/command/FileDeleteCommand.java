/*
 * Deletes the named file from the selected user's source folder. For a .ts name it also removes
 * the generated .js.map, .d.ts and .js files that share its base name. A FileDeletedEvent is
 * posted whether or not anything was removed, and the reply is null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.FileUpdateReq;
import com.elletra.mc8x9.server.events.FileDeletedEvent;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class FileDeleteCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		Logger.debug("onMessage delete");
		FileUpdateReq data = gson.fromJson(jsonObject, FileUpdateReq.class);
		String uuid = data.getPlayerUuid();
		String filename = data.getFname();
		// Invalid names return before any path is built or any event is posted.
		if(isSafeNameInvalid(filename))
			return null;
		String safename = getSafeName(filename, true);
		String ext = FilenameUtils.getExtension(safename);


		File dirFolder = FileManager.get().getSourceFolder(endpoint.getSelectedUserid());

		File deleteFile = new File(dirFolder, safename);
		// A missing file is skipped silently, and the result of delete is not checked.
		if(deleteFile.exists())
			deleteFile.delete();
		// The companion check uses the raw filename rather than the safe name; for "app.ts",
		// simpleName is "app", so app.js.map, app.d.ts and app.js are removed if present.
		if(filename.endsWith(".ts")) {
			String simpleName = filename.substring(0, filename.lastIndexOf(".ts"));
			File jsMapFile = new File(dirFolder, simpleName.concat(".js.map"));
			if(jsMapFile.exists())
				jsMapFile.delete();
			File jsTypeDefineFile = new File(dirFolder, simpleName.concat(".d.ts"));
			if(jsTypeDefineFile.exists())
				jsTypeDefineFile.delete();
			File jsFile = new File(dirFolder, simpleName.concat(".js"));
			if(jsFile.exists())
				jsFile.delete();
		}

		Craft8x9WebServer.instance().gameClient.postEvent(new FileDeletedEvent(deleteFile.getParentFile(), safename));

		return null;
	}

}
