/*
 * Removes one student, given by id, from the loaded school and saves the students. The reply
 * echoes the removed student, or gives a failure when the id is null, the student is unknown or no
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
import com.elletra.mc8x9.server.endpoint.protocol.request.DeleteStudentInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentEditInfoRes;

import java.util.Optional;

public class DeleteStudentInfoCommand extends ServerCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {

		DeleteStudentInfoReq request = gson.fromJson(jsonObject, DeleteStudentInfoReq.class);

		String studentId = request.getStudentId();
		if (studentId == null) {
			return new FailedRes("failed", "Student id was null");
		}

		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		// The lambda always returns a response, so the Optional is empty only when no school is
		// loaded.
		Optional<BaseProtocol> result = gameClient.getSchool().map(school -> {
			Optional<Student> student = school.getStudent(studentId);
			if (student.isPresent()) {
				school.removeStudents(student.get());
				school.saveStudents();
				// The Student object is still held after removal, so the reply can describe the
				// student that was just deleted.
				return new StudentEditInfoRes(student.get());
			}
			return new FailedRes("failed", "Student was not found");
		});

		return result.orElse(new FailedRes("failed", "School was null"));
	}
}
