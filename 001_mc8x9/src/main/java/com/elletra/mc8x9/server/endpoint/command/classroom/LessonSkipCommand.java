package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.events.LessonChangedEvent;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.utils.StringUtils;

import java.util.Optional;

public class LessonSkipCommand extends LessonStartCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject input) {
		String studentId = endpoint.getStudentId();

		if(StringUtils.isNullOrEmpty(studentId))
			return new FailedRes("Student ID is null or empty");

		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		
		Optional<School> school = gameClient.getSchool();
		if(!school.isPresent())
			return new FailedRes("School doesn't exist");
		
		Optional<Student> student = school.get().getStudent(studentId);
		if(!student.isPresent())
			return new FailedRes("Student doesn't exist");
		
		Optional<Classroom> classroom = school.get().getClassroom(student.get().getClassroomId());
		if(!classroom.isPresent())
			return new FailedRes("Student's classroom doesn't exist");
		
		Lesson lesson = school.get().getCurrentLesson(studentId);
		if(lesson == null)
			return new FailedRes("Student has no lesson selected");
		
		Lesson nextLesson = classroom.get().getNextLesson(school.get(), lesson);
		if(nextLesson == null) {
			Craft8x9WebServer.instance().gameClient.postEvent(new LessonChangedEvent(studentId));
			
			return new FailedRes("noMoreLessons", "There is no lesson next");
		}
		
		return startLesson(endpoint, school.get(), nextLesson);
	}

}
