/*
 * Saves a lesson's block workspace under the fixed name blocklyworkspace.xml, either to the school
 * cloud or to the lesson folder on disk. run validates the request and refuses when the game
 * client has no school at all. It then uses updateCloud if a cloud school is present and
 * updateLocal otherwise, turning the boolean into a success or server-error response.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.UpdateLessonWorkspaceReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;

public class UpdateLessonWorkspaceCommand extends AbstractLessonFileCommand<UpdateLessonWorkspaceReq> {
	
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		BaseProtocol failedRes = parseAndValidateRequest(endpoint, jsonObject, UpdateLessonWorkspaceReq.class);
		if (failedRes != null) return failedRes;
		
		// This check runs before the cloud lookup, so a request fails here whenever no school is
		// loaded, whichever storage would be used.
		Optional<School> optSchool = gameClient.getSchool();
		if(optSchool.isPresent() == false) {
			return new FailedRes("School doesn't exist.");
		}
		
		Optional<SchoolCloud> cloudSchool = gameClient.getSchoolCloud();
		boolean success = cloudSchool
				.map(this::updateCloud)
				.orElseGet(this::updateLocal);
		return success ? new SuccessRes() : new FailedRes("Server error"); 
	}
	
	private boolean updateCloud(SchoolCloud school) {
		String source = request.getSource();
		String compiledSource = request.getCompiledSource();
		// Unlike lesson program files, the workspace is stored under its bare name with no folder
		// prefix, and only the source and compiled source are sent.
		Program program = new Program(studentId, lessonId, "blocklyworkspace.xml");
		program.setSource(source);
		program.setCompiledSource(compiledSource);
		boolean success = school.saveProgram(program);
		return success;
	}

	private boolean updateLocal() {
		String filename = "blocklyworkspace.xml";
		
		// The workspace sits in the lesson folder itself, not in the lesson code folder used for
		// program files.
		File lessonFolder = FileManager.get().getLessonFolder(studentId, lessonId);
		String source = request.getSource();
		try {
			File sourceFile = new File(lessonFolder, filename);
			Files.write(sourceFile.toPath(), source.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// removeExtension turns blocklyworkspace.xml into blocklyworkspace, so compiled output
		// goes to blocklyworkspace.js beside the XML; a null compiled source skips that file.
		String simpleName = FilenameUtils.removeExtension(filename);
		String compiledSource = request.getCompiledSource();
		if (compiledSource != null) {
			try {
				File compiledSourceFile = new File(lessonFolder, simpleName.concat(".js"));
				Files.write(compiledSourceFile.toPath(), compiledSource.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

}
