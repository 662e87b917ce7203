/*
 * Rewrites a classroom from an edit request. Its name is set, and its lesson and student lists are
 * replaced with the ones named in the request. A null classroom id, a missing school or a null
 * result from updateClassroom each produces a FailedRes; otherwise the updated classroom is
 * returned in a ClassroomEditInfoRes.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.UpdateClassroomInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.ClassroomEditInfoRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.values.ClassroomEditInfoVal;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class UpdateClassroomInfoCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		UpdateClassroomInfoReq request = gson.fromJson(jsonObject, UpdateClassroomInfoReq.class);
		ClassroomEditInfoVal edit = request.getClassroomEditInfoVal();
		String classroomId = request.getClassroomId();

		if (classroomId == null)
			return new FailedRes("failed", "Classroom id was null");

		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		Optional<School> schoolOptional = gameClient.getSchool();
		if (!schoolOptional.isPresent())
			return new FailedRes("failed", "School was null");

		Classroom updatedClassroom = schoolOptional.map(school -> school.updateClassroom(classroomId, it -> {
			// The name is written without a null check, so the request's value is taken as it is.
			it.setName(edit.getName());
			// Clearing both lists before adding makes the request the complete new membership
			// rather than an addition to the old one.
			it.getLessons().clear();
			it.getStudents().clear();
			// Ids that match no student or lesson in the school are dropped silently; a student
			// list of "a", "b" and an unknown "x" leaves the classroom with only a and b.
			List<Student> students = edit.getStudentList().stream().map(school::getStudent).filter(Optional::isPresent)
					.map(Optional::get).collect(Collectors.toList());
			List<Lesson> lessons = edit.getLessonList().stream().map(school::getLesson).filter(Optional::isPresent)
					.map(Optional::get).collect(Collectors.toList());
			it.addStudent(students);
			it.addLesson(lessons);
		})).orElse(null);
		if (updatedClassroom == null) {
			return new FailedRes("Classroom not found");
		}
		return new ClassroomEditInfoRes(updatedClassroom);
	}
}
