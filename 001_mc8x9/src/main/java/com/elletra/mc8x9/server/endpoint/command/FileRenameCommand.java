/*
 * Renames a file in the selected user's source folder. When both names end in .ts, it carries the
 * .js.map, .d.ts and .js companions along to the new base name. The steps run in a fixed order:
 * validate the target name, sanitise both names, require the source to exist, require both paths
 * inside the user folder, refuse to overwrite, then rename. Each refusal logs a debug line and
 * returns null. Success posts a FileRenamedEvent carrying the old raw name and the new safe name.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.FileRenameReq;
import com.elletra.mc8x9.server.events.FileRenamedEvent;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.io.IOException;

public class FileRenameCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		Logger.debug("onMessage rename");
		FileRenameReq data = gson.fromJson(jsonObject, FileRenameReq.class);
		String uuid = data.getPlayerUuid();
		String fromFname = data.getFromFname();
		String toFname = data.getToFname();
		// Only the target name is validated; the source name is only sanitised, and the folder
		// check below covers both paths.
		if(isSafeNameInvalid(toFname)) {
			Logger.debug("isSafeNameInvalid: toFname=%s", toFname);
			return null;
		}
		String fromSafename = getSafeName(fromFname, true);
		String toSafename = getSafeName(toFname, true);
		Logger.debug("filerename path=%s", uuid + "/root");
		File dirFolder = FileManager.get().getSourceFolder(endpoint.getSelectedUserid());
		File fromFile = new File(dirFolder, fromSafename);
		if(!fromFile.exists()) {
			Logger.debug("Failed to rename: fromFname is not found. fromFname=%s, fromSafename=%s, path=%s",
					fromFname, fromSafename, fromFile.getAbsolutePath());
			return null;
		}
		File toFile = new File(dirFolder, toSafename);
		// Comparing canonical paths catches names that still resolve outside the folder after
		// sanitising.
		if(!isInsideFolder(dirFolder, fromFile) || !isInsideFolder(dirFolder, toFile)) {
			Logger.debug("Failed to rename: outside the user folder. fromFname=%s, toFname=%s", fromFname, toFname);
			return null;
		}
		if(toFile.exists()) {
			Logger.debug("Failed to rename: toFile already exists. toFname=%s, toSafename=%s, path=%s",
					toFname, toSafename, toFile.getAbsolutePath());
			return null;
		}
		// renameTo reports failure through its boolean rather than an exception, so that value
		// decides whether to go on.
		boolean result = fromFile.renameTo(toFile);
		if(!result) {
			Logger.debug("Failed to rename: from=%s, to=%s", fromFile.getAbsolutePath(), toFile.getAbsolutePath());
			return null;
		}
		if(fromFname.endsWith(".ts") && toFname.endsWith(".ts")) {
			// Base names come from the safe names; if those are "a.ts" and "b.ts", a.js.map,
			// a.d.ts and a.js move to b.js.map, b.d.ts and b.js.
			String simpleNameFrom = fromSafename.substring(0, fromSafename.lastIndexOf(".ts"));
			String simpleNameTo = toSafename.substring(0, toSafename.lastIndexOf(".ts"));
			File jsMapFileFrom = new File(dirFolder, simpleNameFrom.concat(".js.map"));
			File jsMapFileTo = new File(dirFolder, simpleNameTo.concat(".js.map"));
			if(jsMapFileFrom.exists()) {
				// Companion renames are best-effort: missing companions are skipped and the rename
				// results are ignored.
				jsMapFileFrom.renameTo(jsMapFileTo);
			}
			// 型定義ファイル（typescript)
			File jsTypeFileFrom = new File(dirFolder, simpleNameFrom.concat(".d.ts"));
			File jsTypeFileTo = new File(dirFolder, simpleNameTo.concat(".d.ts"));
			if(jsTypeFileFrom.exists()) {
				jsTypeFileFrom.renameTo(jsTypeFileTo);
			}

			//ファイル（js)
			File jsFileFrom = new File(dirFolder, simpleNameFrom.concat(".js"));
			File jsFileTo = new File(dirFolder, simpleNameTo.concat(".js"));
			if(jsFileFrom.exists()) {
				jsFileFrom.renameTo(jsFileTo);
			}
		}
		Craft8x9WebServer.instance().gameClient.postEvent(new FileRenamedEvent(toFile.getParentFile(), fromFname, toSafename));
		return null;
	}

	/**
	 * Appending the separator stops a sibling such as "/src2" from matching the folder "/src", and
	 * the folder itself fails because it lacks the trailing separator. An IOException while
	 * resolving either path counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
