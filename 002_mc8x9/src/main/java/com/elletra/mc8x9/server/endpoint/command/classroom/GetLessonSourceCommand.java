/*
 * Returns the workspace source of one lesson for the studentId given in the request. The school
 * and lesson are resolved through nested Optionals. The source is read from the school cloud or
 * from the student's local lesson folder, and is wrapped in a LessonCodeRes.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.GetLessonCodeReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonCodeRes;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;

public class GetLessonSourceCommand extends ServerCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject data) {

		GetLessonCodeReq request = gson.fromJson(data, GetLessonCodeReq.class);
		String lessonId = request.getLessonId();
		// studentId is taken only from the request, with no fallback to the endpoint's bound
		// student.
		String studentId = request.getStudentId();

		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		// If the school or the lesson is missing, the chain ends in null and no failure response
		// is built. The caller receives null.
		BaseProtocol res = gameClient.getSchool()
				.map(school -> school.getLesson(lessonId).map(lesson -> {
					String fname = lesson.getWorkspaceFilename();
					String source;
					// In both modes the lesson's workspace filename names the file. A missing
					// cloud program gives a null source.
					if (gameClient.isCloudMode()) {
						source = gameClient.getSchoolCloud()
								.flatMap(c -> c.findProgram(studentId, lessonId, fname))
								.map(Program::getSource)
								.orElse(null);
					} else {
						File lessonFolder = FileManager.get().getStudentLessonFolder(endpoint, lesson, studentId);
						source = FileManager.get().load(lessonFolder, fname);
					}
					return new LessonCodeRes(source);
				}).orElse(null))
				.orElse(null)
		;

		return res != null ? res : null;
	}
}
