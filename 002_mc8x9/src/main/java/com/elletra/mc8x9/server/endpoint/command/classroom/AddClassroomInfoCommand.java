/*
 * Creates a classroom from the request's edit info: it takes a new id from the school, sets the
 * name, and resolves the student and lesson id lists against the school. If any id is unknown the
 * request fails before createClassroom, so the school's classroom set is not changed. On success
 * the new classroom is returned in a ClassroomEditInfoRes.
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
import com.elletra.mc8x9.server.endpoint.protocol.request.AddClassroomInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.ClassroomEditInfoRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.values.ClassroomEditInfoVal;

import java.util.List;
import java.util.stream.Collectors;

public class AddClassroomInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        AddClassroomInfoReq request = gson.fromJson(jsonObject, AddClassroomInfoReq.class);
        ClassroomEditInfoVal edit = request.getClassroomEditInfo();

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        BaseProtocol ret = gameClient.getSchool().map(school -> {
            Classroom classroom = new Classroom(school.newClassroomId());
            classroom.setName(edit.getName());

            // Unknown ids are mapped to null entries, so the contains(null) check below catches
            // them; order and duplicates in the request are kept.
            List<Student> students = edit.getStudentList().stream()
                    .map(id -> school.getStudent(id).orElse(null))
                    .collect(Collectors.toList());

            List<Lesson> lessons = edit.getLessonList().stream()
                    .map(id -> school.getLesson(id).orElse(null))
                    .collect(Collectors.toList());

            if(students.contains(null) || lessons.contains(null)) {
                return new FailedRes("failed", "Student or lesson not found");
            }

            classroom.addStudent(students);
            classroom.addLesson(lessons);

            school.createClassroom(classroom);

            return new ClassroomEditInfoRes(classroom);
        }).orElse(null);

        // The lambda always returns a response, so ret is null only when there is no school.
        if(ret != null) {
            return ret;
        }

        return new FailedRes("failed", "School was null");
    }
}
