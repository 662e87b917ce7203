/*
 * Lists a lesson's program, resource and module files for one student, as used by the code editor.
 * The request is checked first: lessonId and studentId must be non-empty, and the school and
 * lesson must exist with the code editor enabled. In cloud mode the lists come from the school
 * cloud's program and resource lists. Otherwise they come from the student's lesson code folder on
 * disk. The three lists go back together in one LessonFileListRes.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.GetLessonFileListReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonFileListRes;
import com.elletra.mc8x9.server.endpoint.values.LessonFileVal;
import com.elletra.mc8x9.server.endpoint.values.LessonModuleVal;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class GetLessonFileListCommand extends ServerCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject data) {
		GetLessonFileListReq request = gson.fromJson(data, GetLessonFileListReq.class);
		String lessonId = request.getLessonId();
		if (StringUtils.isNullOrEmpty(lessonId))
			return new FailedRes("Bad request, lessonId is null or empty");

		// The studentId in the request wins over the endpoint's bound student, and only a null
		// request value falls back to the endpoint. An empty string in the request does not fall
		// back; it fails the check below.
		String studentId = request.getStudentId() == null ? endpoint.getStudentId() : request.getStudentId();
		if (StringUtils.isNullOrEmpty(studentId))
			return new FailedRes("Bad request, studentId is null or empty");

		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		Optional<School> school = gameClient.getSchool();
		if (!school.isPresent())
			return new FailedRes("School doesn't exist");

		Optional<Lesson> lesson = school.get().getLesson(lessonId);
		if (!lesson.isPresent())
			return new FailedRes("Lesson doesn't exist");

		if (!lesson.get().isCodeEditor())
			return new FailedRes("Lesson does not have code editor");

		List<LessonFileVal> programVals;
		List<LessonFileVal> resourceVals;
		List<LessonModuleVal> moduleVals;

		if (gameClient.isCloudMode()) {
			// If the school cloud is absent, the list is empty. Only entries under
			// "codeworkspace/" are kept, and each is prefixed with the lesson id, so
			// "codeworkspace/main.ts" in lesson "L1" becomes File "L1/codeworkspace/main.ts".
			programVals = gameClient.getSchoolCloud().map(c -> c.getProgramList(studentId, lessonId))
					.orElse(new ArrayList<>())
			.stream()
			.filter(p -> p.startsWith("codeworkspace/"))
			.map(s -> new File(lessonId + "/" + s))
			.map(LessonFileVal::new)
			.collect(Collectors.toList());

			resourceVals = gameClient.getSchoolCloud().map(c -> c.getResourceList(studentId, lessonId))
					.orElse(new ArrayList<>())
			.stream()
			.filter(r -> r.startsWith("codeworkspace/"))
			.map(s -> new File(lessonId + "/" + s))
			.map(LessonFileVal::new)
			.collect(Collectors.toList());
			
			// Module entries are built from the same cloud program list as programVals. Each entry
			// pairs a typings path with the program's source types.
			moduleVals = gameClient.getSchoolCloud().map(c -> c.getProgramList(studentId, lessonId))
					.orElse(new ArrayList<>())
			.stream()
			.filter(m -> m.startsWith("codeworkspace/"))
			.map(f -> {
				// The source is the source types of the program found for this entry. It is ""
				// when the cloud is absent or the program is not found.
				String source = gameClient.getSchoolCloud()
						.flatMap(c -> c.findProgram(studentId, lessonId, f))
						.map(program -> program.getSourceTypes())
						.orElse("");

				String typings = f;
				// FilenameUtils removes only the last extension, so "codeworkspace/main.ts"
				// becomes "codeworkspace/main.d.ts", sent as "L1/codeworkspace/main.d.ts".
				typings = FilenameUtils.removeExtension(typings);
				typings += ".d.ts";
				
				return new LessonModuleVal(new File(lessonId + "/" + typings), source);
			}).collect(Collectors.toList())
			;
		} else {
			// In local mode, all three lists are read from this single folder through FileManager.
			File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
			
			programVals = FileManager.get().getPrograms(codeFolder)
					.stream()
					.map(LessonFileVal::new)
					.collect(Collectors.toList());

			resourceVals = FileManager.get().getResources(codeFolder)
					.stream()
					.map(LessonFileVal::new)
					.collect(Collectors.toList());
					
			moduleVals = FileManager.get().getModules(codeFolder)
					.stream()
					.map(f -> {
						// A module file that is missing, or that fails to read, still yields an
						// entry, with "" as its source. The IOException is only printed, so the
						// rest of the list is still built.
						String source = "";
						if (f.exists()) {
							try {
								source = FileUtils.readFileToString(f, StandardCharsets.UTF_8);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return new LessonModuleVal(f, source);
					})
					.collect(Collectors.toList())
					;
		}


		return new LessonFileListRes(programVals, resourceVals, moduleVals);
	}
}
