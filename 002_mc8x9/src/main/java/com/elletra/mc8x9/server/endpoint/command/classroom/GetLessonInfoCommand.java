/*
 * Builds the full view of the lesson a connected student is currently on. The student comes only
 * from the endpoint binding. The school, current lesson and student must all exist, and progress
 * is optional. The file list and workspace source come from the school cloud or from the local
 * lesson folder. The manipulator chosen for the student is written back as the endpoint's selected
 * crab UUID before the response is returned.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonRes;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class GetLessonInfoCommand extends ServerCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject data) {
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		// Unlike some other commands, no studentId is read from the request data; a connection
		// with no bound student fails.
		String studentId = endpoint.getStudentId();

		if (StringUtils.isNullOrEmpty(studentId)) {
			return new FailedRes("failed", "This connection was not bind a Student");
		}

		Optional<School> schoolOptional = gameClient.getSchool();
		if (!schoolOptional.isPresent())
			return new FailedRes("School doesn't exist.");
		School school = schoolOptional.get();

		Lesson lesson = school.getCurrentLesson(studentId);

		if (lesson == null)
			return new FailedRes("failed", "Can not found current lesson");

		Optional<Student> studentOptional = school.getStudent(studentId);
		if (!studentOptional.isPresent()) {
			return new FailedRes("failed", "Student was not found");
		}
		Student student = studentOptional.get();
		// A missing progress is not an error; the Optional is passed through to the response as
		// is.
		Optional<Progress> progress = school.getProgress(studentId);

		File[] files;
		String source = null;

		String filename = lesson.getWorkspaceFilename();
		String lessonId = lesson.getId();

		if (gameClient.isCloudMode()) {
			List<String> list = gameClient.getSchoolCloud().map(c -> c.getProgramList(studentId, lessonId))
					.orElse(new ArrayList<>());
			// Cloud program names get the lesson id as a prefix, so "codeworkspace/a.ts" in lesson
			// "L1" becomes File "L1/codeworkspace/a.ts".
			files = list.stream().map(s -> lessonId + "/" + s).map(File::new).collect(Collectors.toList()).toArray(new File[0]);

			// A missing cloud program gives "" here. The local branch gives whatever
			// FileManager.load returns.
			source = gameClient.getSchoolCloud()
					.flatMap(c -> c.findProgram(studentId, lessonId, filename))
					.map(Program::getSource)
					.orElse("");
		} else {
			File lessonFolder = FileManager.get().getStudentLessonFolder(endpoint, lesson, studentId);
			// Only regular files directly inside the "files" subfolder are listed. File.listFiles
			// returns null when that path is not a readable directory.
			files = new File(lessonFolder, "files").listFiles(File::isFile);

			source = FileManager.get().load(lessonFolder, filename);
		}
		// The lookup is given the endpoint's current crab UUID, and the UUID of the manipulator it
		// returns is stored back on the endpoint. After this call the selection matches the
		// manipulator sent in the response.
		Optional<IManipulator> manipulator = gameClient.getManipulatorForStudent(student.getId(), endpoint.getSelectedCrabUuid());

		manipulator.ifPresent(m -> setSelectedCrabUuid(endpoint, m.getUniqueId().toString()));
		return new LessonRes(lesson, student, manipulator, progress, source, files);
	}
}
