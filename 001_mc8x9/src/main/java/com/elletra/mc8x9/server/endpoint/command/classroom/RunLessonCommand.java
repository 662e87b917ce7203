package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.RunLessonReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.util.Optional;

public class RunLessonCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject input) {
		RunLessonReq data = gson.fromJson(input, RunLessonReq.class);

		// 教室内のみ
		if(!((Craft8x9WebServer)Craft8x9WebServer.instance()).isClassroomMode()) {
			return new FailedRes("Not in classroom mode");
		}
		
		IGameClient gameClient = ((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient;

		Optional<School> school = gameClient.getSchool();
		if(!school.isPresent())
			return new FailedRes("School is not present");

		String crabUuid = endpoint.getSelectedCrabUuid();
		String studentId = school.get().getStudentIdByHakkun(crabUuid);
		Lesson lesson = school.get().getCurrentLesson(studentId);
		if(lesson == null)
			return new FailedRes("Lesson is null");

		Optional<IManipulator> manipulatorOptional = gameClient.findManipulator(crabUuid);
		if(!manipulatorOptional.isPresent())
			return new FailedRes("Manipulator is not present");

		IManipulator manipulator = manipulatorOptional.get();
		String playerUuid = manipulator.getOwnerId().toString();
		
		String source = "";
		String compiledSource = "";
		String sourceMap = "";
		String programName = "";
		String basePath = "";
		
		if (!lesson.isBlocklyEditor() && lesson.isCodeEditor()) {
			File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lesson.getId());
			source = FileManager.get().getSource(codeFolder, "main.ts");
			compiledSource = FileManager.get().getSource(codeFolder, "main.js");
			sourceMap = FileManager.get().getSource(codeFolder, "main.js.map");
			programName = "main";
			basePath = "/" + studentId + "/" + lesson.getId() + "/codeworkspace/";
		}

		ITaskListener listener = ((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient.createTaskListener(
			playerUuid,
			this.getSelectedCrabUuid(endpoint),
			programName,
			source,
			compiledSource,
			null,
			manipulator,
			null
		);
		
		Logger.debug("RunLessonCommand: evalScript by %s", studentId);
		boolean scriptRun = manipulator.evalScript(playerUuid, source, sourceMap, compiledSource, basePath, programName, null, new Craft8x9Endpoint.SessionWriter(this.getSession(endpoint)), listener);

		if(!scriptRun)
			return new FailedRes("Cannot run script (is it already running?)");

		return new SuccessRes();
	}

}
