/*
 * Edits a student's record in the loaded school and returns the updated student. run rejects a
 * missing student id or school, looks the student up and moves them between classrooms when
 * needed. It then applies the edit through updateStudent, and an unknown student yields a
 * not-found failure.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.helpers.EnumDyeColor;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.UpdateStudentInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentEditInfoRes;
import com.elletra.mc8x9.server.endpoint.values.StudentEditInfoVal;

import java.util.Optional;

public class UpdateStudentInfoCommand extends ServerCommand {
  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
    UpdateStudentInfoReq request = gson.fromJson(jsonObject, UpdateStudentInfoReq.class);
    StudentEditInfoVal edit = request.getStudentEditInfo();

    if (request.getStudentId() == null) {
      return new FailedRes("failed", "Student id was null");
    }
    String studentId = request.getStudentId();

    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

    Optional<School> optSchool = gameClient.getSchool();
    if (optSchool.isPresent() == false) {
      return new FailedRes("failed", "School was null");
    }
		// flatMap over getStudent makes the chain empty when no student has that id, and orElse
		// turns that into null for the check below.
		Student updatedStudent = optSchool
		.flatMap(school -> school.getStudent(studentId).map(student -> {
			// Move the student when the classroom changes to one that exists
			if (!student.getClassroomId().equals(edit.getClassroomId()) && school.getClassroom(edit.getClassroomId()).isPresent()) {
				// Removal from the old classroom runs before adding to the new one, both keyed by
				// id. When the target classroom does not exist, the student stays put but the
				// other fields are still updated.
				school.updateClassroom(student.getClassroomId(), it -> it.removeStudent(student.getId()));
				school.updateClassroom(edit.getClassroomId(), it -> it.addStudent(student));
			}
			return school.updateStudent(student.getId(), it -> {
				// Name and colour are always overwritten, while password and state changes are
				// kept when the edit leaves them null.
				it.setName(edit.getName());
				if (edit.getPassword() != null) {
					it.setPassword(edit.getPassword());
				}
				it.setColor(EnumDyeColor.byDyeName(edit.getColor()).getMetadata());
				// Earned blocks are added one by one on top of the student's existing blocks
				// rather than replacing them.
				edit.getEarnedBlocks().forEach(it::addBlock);
				if (edit.getStateChanges() != null) {
					it.setStateChanges(edit.getStateChanges());
				}
			});
		})).orElse(null);
    if (updatedStudent == null) {
      return new FailedRes("failed", "Student not found");
    }
    return new StudentEditInfoRes(updatedStudent);
  }
}
