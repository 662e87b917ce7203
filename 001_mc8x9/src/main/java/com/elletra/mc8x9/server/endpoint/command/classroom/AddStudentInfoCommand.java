/*
 * Adds a student to a classroom of the loaded school and saves the student data. The request may
 * give its own student id, which must not be in use already; otherwise the student's name is used
 * as the id. The reply describes the added student, or gives a failure when the id is taken or no
 * school is loaded.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.AddStudentInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentEditInfoRes;
import com.elletra.mc8x9.server.endpoint.values.StudentEditInfoVal;

import java.util.Optional;

public class AddStudentInfoCommand extends ServerCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {

		AddStudentInfoReq request = gson.fromJson(jsonObject, AddStudentInfoReq.class);
		StudentEditInfoVal edit = request.getStudentEditInfo();
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		Optional<BaseProtocol> result = gameClient.getSchool().map(school -> {
			// An explicit id is checked for clashes. When no id is given, the name becomes the id,
			// and that fallback is not checked against existing students here.
			String studentId = null;
			if (edit.getId() != null) {
				Optional<Student> student = school.getStudent(edit.getId());
				if (student.isPresent()) {
					return new FailedRes("failed", "Student id already used");
				} else {
					studentId = edit.getId();
				}
			} else {
				studentId = edit.getName();
			}

			// All the remaining request fields are passed straight to the school, which creates
			// and registers the student.
			Student student = school.addStudents(
					edit.getClassroomId(), 
					studentId, 
					edit.getName(),
					edit.getPassword(),
					edit.getColor(),
					edit.getEarnedBlocks());
			school.saveStudents();
			return new StudentEditInfoRes(student);
		});

		// The Optional is empty only when no school is loaded, because the lambda returns a
		// response on every path.
		return result.orElse(new FailedRes("failed", "School was null"));
	}
}
