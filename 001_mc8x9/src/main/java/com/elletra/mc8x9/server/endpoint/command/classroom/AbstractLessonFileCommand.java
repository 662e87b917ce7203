package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.ILessonFileReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.utils.StringUtils;

import java.util.Optional;

public abstract class AbstractLessonFileCommand<T extends ILessonFileReq> extends ServerCommand {
	
	protected T request;
	protected String lessonId;
	protected String studentId;
	protected Lesson lesson;
	
	/**
	 * Parses a request as JSON and try to load the lesson from the school.
	 * Will return an error response for bad data, otherwise the relevant fields will be set.
	 * If {@code null} is returned then {@code lesson} is valid and is set to the lesson.
	 * @param endpoint The endpoint
	 * @param jsonObject The JSON object
	 * @param type The request type
	 * @return A protocol for error, {@code null} for success
	 */
	BaseProtocol parseAndValidateRequest(Craft8x9Endpoint endpoint, JsonObject jsonObject, Class<T> type) {
		request = gson.fromJson(jsonObject, type);
		lessonId = request.getLessonId();
		if (StringUtils.isNullOrEmpty(lessonId)) {
			return new FailedRes("Bad request, lessonId is null or empty");
		}
		
		studentId = request.getStudentId() == null ? endpoint.getStudentId() : request.getStudentId();
		if (StringUtils.isNullOrEmpty(studentId)) {
			return new FailedRes("Bad request, studentId is null or empty");
		}
	
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		Optional<School> school = gameClient.getSchool();
		
		if (!school.isPresent()) {
			return new FailedRes("School doesn't exist");
		}
		
		Optional<Lesson> lessonOptional = school.get().getLesson(lessonId);
		if (!lessonOptional.isPresent()) {
			return new FailedRes("Lesson doesn't exist");
		}
		lesson = lessonOptional.get();
	
		if (!lesson.isCodeEditor()) {
			return new FailedRes("Lesson does not have code editor");
		}
		
		return null;
		
	}
	
}
