package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.SelectStudentReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.RequestFailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentInfoRes;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.util.Optional;

public class SelectStudentCommand extends ServerCommand {
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject input) {
		SelectStudentReq req = gson.fromJson(input, SelectStudentReq.class);

		IGameClient gameClient = ((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient;

		return gameClient.getSchool()
		.map(school -> {
			String hakkunUuid = school.getHakkunByStudent(req.getStudentId());

			if(hakkunUuid != null) {
				Optional<IManipulator> manipulator = gameClient.findManipulator(hakkunUuid);
				
				if(manipulator.isPresent()) {
					Lesson lesson = school.getCurrentLesson(req.getStudentId());
					String source;
					Boolean cleared;

					if(lesson != null) {
						String fname = lesson.getWorkspaceFilename();
				        File lessonFolder = FileManager.get().getStudentLessonFolder(endpoint, lesson, req.getStudentId());
				        source = FileManager.get().load(lessonFolder, fname);
						Optional<Progress> progress = school.getProgress(req.getStudentId());
						cleared = progress.map(p -> p.isFinished(lesson.getId())).orElse(false);
					}
					else {
						source = null;
						cleared = false;
					}

					endpoint.setStudentId(req.getStudentId());
					
					return school.getStudent(req.getStudentId())
					.<BaseProtocol>map(s -> {
						return new StudentInfoRes(
							manipulator.get(),
							lesson,
							s,
							source,
							cleared
						);
					})
					.orElse(new RequestFailedRes(req.getStudentId(), "Student was not found"));
				}
			}
			return new RequestFailedRes(
				req.getStudentId(),
				"Hakkun is not selected"
			);
		})
		.orElse(new RequestFailedRes(
			req.getStudentId(),
			"Classroom is not initialized"
		));
		
	}
}
