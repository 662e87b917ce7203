/*
 * Saves a student's lesson code file, either to the school cloud or to the local disk. run parses
 * and validates the request and rejects a missing or unusable filename. It then calls updateCloud
 * when the game client reports a cloud school, and updateLocal otherwise. Both helpers read the
 * request, studentId and lessonId fields inherited from the base command, and their boolean
 * becomes a success or a generic server-error response.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.UpdateLessonProgramReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;

public class UpdateLessonProgramCommand extends AbstractLessonFileCommand<UpdateLessonProgramReq> {

	
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		// A non-null result is already the error response to send; request, studentId and lessonId
		// are read only after this returns null.
		BaseProtocol failedRes = parseAndValidateRequest(endpoint, jsonObject, UpdateLessonProgramReq.class);
		if (failedRes != null) return failedRes;
		String filename = request.getFilename();
		if (filename == null || isSafeNameInvalid(filename)) {
			return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
		}
		
		Optional<SchoolCloud> cloudSchool = gameClient.getSchoolCloud();
		// Only one branch runs: orElseGet is lazy, so nothing is written locally when a cloud
		// school is present.
		boolean success = cloudSchool
				.map(school -> updateCloud(school, filename))
				.orElseGet(() -> updateLocal(filename));
		return success ? new SuccessRes() : new FailedRes("Server error");
	}

	private boolean updateCloud(SchoolCloud school, String filename) {
		String source = request.getSource();
		String compiledSource = request.getCompiledSource();
		String sourceMap = request.getSourceMap();
		String sourceTypes = request.getSourceTypes();
		// The cloud path keeps the raw filename under a codeworkspace/ prefix, while the local
		// path uses getSafeName instead.
		Program program = new Program(studentId, lessonId, "codeworkspace/" + filename);
		program.setSource(source);
		program.setCompiledSource(compiledSource);
		program.setSourceMap(sourceMap);
		program.setSourceTypes(sourceTypes);
		boolean success = school.saveProgram(program);
		return success;
	}

	private boolean updateLocal(String filename) {
		File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
		String safeName = getSafeName(filename, false);
		String source = request.getSource();
		try {
			File sourceFile = new File(codeFolder, safeName);
			// Files.write with no options creates the file or truncates an existing one, so each
			// save replaces the previous content.
			Files.write(sourceFile.toPath(), source.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// Companion files share the stem: for a safe name of main.ts, removeExtension gives main,
		// so the optional parts go to main.js, main.js.map and main.d.ts.
		String simpleName = FilenameUtils.removeExtension(safeName);
		String compiledSource = request.getCompiledSource();
		// Each optional part is written only when present, so a null part leaves any older
		// companion file in place. A failure returns false at once and keeps the files already
		// written in this call.
		if (compiledSource != null) {
			try {
				File compiledSourceFile = new File(codeFolder, simpleName.concat(".js"));
				Files.write(compiledSourceFile.toPath(), compiledSource.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		String sourceMap = request.getSourceMap();
		if (sourceMap != null) {
			try {
				File sourceMapFile = new File(codeFolder, simpleName.concat(".js.map"));
				Files.write(sourceMapFile.toPath(), sourceMap.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		String sourceTypes = request.getSourceTypes();
		if (sourceTypes != null) {
			try {
				File sourceTypesFile = new File(codeFolder, simpleName.concat(".d.ts"));
				Files.write(sourceTypesFile.toPath(), sourceTypes.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

}
