/*
 * Answers a select-student request by mapping the student to a manipulator through the school's
 * Hakkun id, loading the student's current lesson source and clear status, and returning a
 * StudentInfoRes. Each lookup that comes back empty ends in a RequestFailedRes instead. No school
 * gives "Classroom is not initialized", and an unknown Hakkun id or missing manipulator gives
 * "Hakkun is not selected". The lesson source is read from the student's lesson folder when the
 * school uses a local database, and otherwise from the program stored in the school cloud.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.Progress;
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

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		SelectStudentReq req = gson.fromJson(jsonObject, SelectStudentReq.class);
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		return gameClient.getSchool().map(school -> {
			String hakkunUuid = school.getHakkunUuidByStudentId(req.getStudentId());
			if (hakkunUuid != null) {
				Optional<IManipulator> manipulator = gameClient.findManipulator(hakkunUuid);
				if (manipulator.isPresent()) {
					Lesson lesson = school.getCurrentLesson(req.getStudentId());
					String source;
					boolean cleared;
					// With no current lesson, the response carries a null source and cleared
					// false, and the student is still selected.
					if (lesson != null) {
						String fname = lesson.getWorkspaceFilename();
						if (school.isLocalDatabase()) {
							File lessonFolder = FileManager.get().getStudentLessonFolder(endpoint, lesson, req.getStudentId());
							source = FileManager.get().load(lessonFolder, fname);
						} else {
							String studentId = req.getStudentId();
							String lessonId = lesson.getId();
							source = gameClient.getSchoolCloud()
									.flatMap(schoolCloud -> schoolCloud.findProgram(studentId, lessonId, fname))
									.map(Program::getSource)
									.orElse(null);
						}
						Optional<Progress> progress = school.getProgress(req.getStudentId());
						// Cleared is true only when progress exists and marks this lesson's id as
						// finished; missing progress counts as not cleared.
						cleared = progress.map(p -> p.isFinished(lesson.getId())).orElse(false);
					} else {
						source = null;
						cleared = false;
					}
					// The endpoint's student id is set before the student record is fetched, so it
					// changes even when the reply is "Student was not found".
					endpoint.setStudentId(req.getStudentId());
					return school.getStudent(req.getStudentId())
							.map(student -> (BaseProtocol) new StudentInfoRes(manipulator.get(), lesson, student, source, cleared))
							.orElse(new RequestFailedRes(req.getStudentId(), "Student was not found"));
				}
			}
			return new RequestFailedRes(req.getStudentId(), "Hakkun is not selected");
		}).orElse(new RequestFailedRes(req.getStudentId(), "Classroom is not initialized"));
	}
}
