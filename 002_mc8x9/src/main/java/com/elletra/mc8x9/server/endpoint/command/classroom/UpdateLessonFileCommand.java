/*
 * Saves the source text of a student's lesson file and replies with a LessonFileRes describing it.
 * The request must first be accepted by parseAndValidateRequest and its filename must pass the
 * safe-name check. The text then goes to the school cloud as a resource when a SchoolCloud is
 * present, or to the student's local lesson code folder otherwise. Either path returns null on
 * failure, which becomes "File could not be saved."
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Resource;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.UpdateLessonFileReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonFileRes;
import com.elletra.mc8x9.server.endpoint.values.LessonFileVal;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;

public class UpdateLessonFileCommand extends AbstractLessonFileCommand<UpdateLessonFileReq> {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {

		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		// A non-null result is a ready-made failure response. The inherited request, studentId and
		// lessonId fields are read only after this call returns null.
		BaseProtocol failedRes = parseAndValidateRequest(endpoint, jsonObject, UpdateLessonFileReq.class);
		if (failedRes != null) {
			return failedRes;
		}
		String filename = request.getFilename();
		if (filename == null || isSafeNameInvalid(filename)) {
			return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
		}
		Optional<SchoolCloud> cloudSchoolOptional = gameClient.getSchoolCloud();
		File sourceFile;
		if(cloudSchoolOptional.isPresent()) {
			sourceFile = updateCloud(cloudSchoolOptional.get());
		} else {
			sourceFile = updateLocal();
		}

		return sourceFile != null ? new LessonFileRes(new LessonFileVal(sourceFile)) : new FailedRes("File could not be saved.");
	}

	private File updateCloud(SchoolCloud school) {
		String filename = request.getFilename();
		String source = request.getSource();
		Resource resource = new Resource(studentId, lessonId, "codeworkspace/" + filename);
		// Cloud contents are written as UTF-8, the same as the local path.
		resource.setContents(source.getBytes(StandardCharsets.UTF_8));
		boolean success = school.saveResource(resource);
		if(!success) {
			return null;
		}

		// This File is a relative path that only describes the saved resource in the response;
		// lesson "L1" and file "main.py" give "L1/codeworkspace/main.py".
		return new File(lessonId + "/codeworkspace/" + filename);
	}

	private File updateLocal() {
		String filename = request.getFilename();
		File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
		String safeName = getSafeName(filename, false);
		File sourceFile = new File(codeFolder, safeName);
		// mkdirs creates the lesson code folder if it is missing, and Files.write then creates or
		// overwrites the file as UTF-8.
		sourceFile.getParentFile().mkdirs();
		String source = request.getSource();
		try {
			Files.write(sourceFile.toPath(), source.getBytes(StandardCharsets.UTF_8));
			return sourceFile;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
