/*
 * Replaces a classroom's name, student list and lesson list with those in the request, resolving
 * each submitted id against the school, then saves the classrooms and returns the edited
 * classroom.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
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

/**
 * Update an existing classroom
 * 
 */
public class UpdateClassroomInfoCommand extends ServerCommand {
  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
    UpdateClassroomInfoReq request = gson.fromJson(jsonObject, UpdateClassroomInfoReq.class);

    ClassroomEditInfoVal edit = request.getClassroomEditInfoVal();

    // The id check comes before any lookup, so a missing id fails without touching the school.
    if (request.getClassroomId() == null) {
      return new FailedRes("failed", "Classroom id was null");
    }

    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

    BaseProtocol ret = gameClient
      .getSchool()
      .map(
        school -> {
          return school.getClassroom(request.getClassroomId())
          .map(classroom -> {
            classroom.setName(edit.getName());
            // Both lists are cleared before refilling, so the request must carry the complete
            // membership; an id left out is removed from the classroom.
            classroom.getLessons().clear();
            classroom.getStudents().clear();

            // Ids the school cannot resolve are dropped silently; sending ids a, b and z where
            // only z is unknown leaves the classroom with a and b.
            List<Student> students = edit.getStudentList().stream().map(school::getStudent).filter(Optional::isPresent).map(Optional::get).collect(Collectors.toList());
            List<Lesson> lessons = edit.getLessonList().stream().map(school::getLesson).filter(Optional::isPresent).map(Optional::get).collect(Collectors.toList());

            classroom.addStudent(students);
            classroom.addLesson(lessons);
            
            school.saveClassrooms();

            return new ClassroomEditInfoRes(classroom);

          }).orElse(null);
    
        }).orElse(null);

    if (ret != null) {
      return ret;
    }

    // A missing classroom also maps to null above, so an unknown classroom id gets this same
    // "School was null" message.
    return new FailedRes("failed", "School was null");
  }
}
