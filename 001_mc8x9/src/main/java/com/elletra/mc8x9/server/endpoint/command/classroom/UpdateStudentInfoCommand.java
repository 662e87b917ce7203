package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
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

/**
 * Update a student
 */
public class UpdateStudentInfoCommand extends ServerCommand {
  /**
   * Moves the student to the requested classroom when it differs. Then sets the name, optional
   * password and colour, and adds earned blocks.
   */
  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
    UpdateStudentInfoReq request = gson.fromJson(jsonObject, UpdateStudentInfoReq.class);

    StudentEditInfoVal edit = request.getStudentEditInfo();

    if (request.getStudentId() == null) {
      return new FailedRes("failed", "Student id was null");
    }

    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

    Optional<BaseProtocol> result = gameClient
      .getSchool()
      .map(
        school -> {
          // Move the student to the new class
          Optional<Student> student = school.getStudent(request.getStudentId());

          // An unknown student id is passed on as empty and answered with a failed response.
          if (!student.isPresent()) {
            return student;
          }
          if (!student.get().getClassroomId().equals(edit.getClassroomId())) {
            // Move student
            school.getClassroom(edit.getClassroomId()).ifPresent(newClassroom -> {
              school.getClassroom(student.get().getClassroomId()).ifPresent(classroom -> classroom.removeStudent(student.get().getId()));
              // The student is removed from the old classroom before being added to the new one.
              // Nothing is moved if the new classroom is not found; removal is skipped if the old one is not found.
              newClassroom.addStudent(student.get());
            });
          }

          // Classrooms are saved even when no move took place.
          school.saveClassrooms();

          return student;
        }).map(
        student -> {
          if (!student.isPresent()) {
            return new FailedRes("failed", "Student was not found");
          }
          student.get().setName(edit.getName());

          if (edit.getPassword() != null) {
            student.get().setPassword(edit.getPassword());
          }

          student.get().setColor(EnumDyeColor.byDyeName(edit.getColor()).getMetadata());
          // Earned blocks are added to the ones the student already has; none are removed.
          edit.getEarnedBlocks().stream().forEach(block -> student.get().addBlock(block));

          // Students are saved separately from classrooms. If a step above throws, the classroom
          // move is already saved.
          gameClient.getSchool().ifPresent(school -> school.saveStudents());

          return new StudentEditInfoRes(student.get());
        });

    return result.orElse(new FailedRes("failed", "School was null"));
  }
}
