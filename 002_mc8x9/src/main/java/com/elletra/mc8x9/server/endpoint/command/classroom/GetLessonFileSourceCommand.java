/*
 * Returns the text of one file in a lesson's code workspace for a student. The inherited
 * parseAndValidateRequest handles request parsing and the common checks, and then the filename is
 * checked. In cloud mode the file is looked up in the school cloud under "codeworkspace/". Locally
 * it is loaded from the student's lesson code folder. A file that cannot be found gives a null
 * source in the response.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.Resource;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.GetLessonFileSourceReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonFileSourceRes;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class GetLessonFileSourceCommand extends AbstractLessonFileCommand<GetLessonFileSourceReq> {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject data) {
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		// A non-null result is a failure response, returned as is. Only after this call are the
		// inherited request, studentId and lessonId read.
		BaseProtocol failedRes = parseAndValidateRequest(endpoint, data, GetLessonFileSourceReq.class);
		if (failedRes != null) {
			return failedRes;
		}

		String filename = request.getFilename();
		if (filename == null || isSafeNameInvalid(filename)) {
			return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
		}

		String source;
		if (gameClient.isCloudMode()) {
			// The extension picks the lookup. "main.ts" is fetched as the program
			// "codeworkspace/main.ts" and its source text is used. Any other name, such as
			// "data.json", is fetched as a resource, and its bytes are decoded as UTF-8.
			if (filename.endsWith(".ts")) {
				source = gameClient.getSchoolCloud()
						.flatMap(c -> c.findProgram(studentId, lessonId, "codeworkspace/" + filename))
						.map(Program::getSource)
						.orElse(null);
			} else {
				source = gameClient.getSchoolCloud()
						.flatMap(c -> c.findResource(studentId, lessonId, "codeworkspace/" + filename))
						.map(Resource::getContents)
						.map(c -> new String(c, StandardCharsets.UTF_8))
						.orElse(null);
			}
		} else {
			// Locally, the filename is resolved against the lesson code folder rather than a
			// "codeworkspace/" prefix.
			File lessonFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
			source = FileManager.get().load(lessonFolder, filename);
		}

		return new LessonFileSourceRes(source);
	}
}
