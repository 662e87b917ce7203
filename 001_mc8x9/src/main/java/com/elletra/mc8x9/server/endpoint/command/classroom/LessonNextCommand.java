package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.events.LessonChangedEvent;
import com.elletra.mc8x9.events.LessonClearedEvent;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.utils.StringUtils;

public class LessonNextCommand extends LessonStartCommand {

	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject input) {
		String studentId = endpoint.getStudentId();
		
		if(!StringUtils.isNullOrEmpty(studentId)) {
			IGameClient gameClient = ((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient;

			return gameClient.getSchool()
			.map(school -> {
				Lesson lesson = school.getCurrentLesson(studentId);
				if(lesson != null) {
					Student student = school.setProgress(studentId, lesson.getId(), true);
					
					school.saveProgress();
					
					if(student != null) {
						school.saveStudents();
						
						((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient.postEvent(new LessonClearedEvent(studentId, lesson.getId(), true));
					}
					
					if(student == null) {
						return new FailedRes("error", "I can not find a student.");
					}
					
					return school.getClassroom(student.getClassroomId())
					.map(classroom -> {
						Lesson nextLesson = classroom.getNextLesson(school, lesson);
						if(nextLesson == null) {
							((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient.postEvent(new LessonChangedEvent(studentId));
							
							return new FailedRes("noMoreLessons", "I can not find the next lesson.");
						}
						else {
							return this.startLesson(endpoint, school, nextLesson);
						}
					})
					.orElse(new FailedRes("error", "I can not find a student's classroom."));
				}
				else {
					return new FailedRes("error", "You have not selected a lesson");
				}
			})
			.orElse(new FailedRes("error", "You have not selected a classroom"));
		}
		else {
			return new FailedRes("error", "You have not selected student");
		}
	}
}
