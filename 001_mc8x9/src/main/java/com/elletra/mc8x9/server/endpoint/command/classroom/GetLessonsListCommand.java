/*
 * Lists the lessons assigned to the classroom of the student bound to this connection. The
 * student's progress is included alongside them. When there is no school, the method returns null.
 * When the student is unknown, it returns a FailedRes.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonListRes;
import com.elletra.mc8x9.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class GetLessonsListCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        // Only the endpoint's bound student is used; the request body is not parsed.
        String studentId = endpoint.getStudentId();

        if(StringUtils.isNullOrEmpty(studentId))
            return new FailedRes("failed", "There are no selected ones");

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        return gameClient.getSchool().map(school ->{
            return school.getStudent(studentId).map(student -> {
                Optional<Progress> progress = school.getProgress(studentId);
                // If the student's classroom id does not resolve, the Optional is empty and the
                // lesson list below stays empty.
                Optional<Classroom> classroom = school.getClassroom(student.getClassroomId());
                // Lessons are added in the classroom's own order. A lesson id the school cannot
                // resolve is silently skipped.
                List<Lesson> lessons = new ArrayList<Lesson>();
                classroom.ifPresent( c ->
                    c.getLessons().stream().forEach(lessonId ->
                            school.getLesson(lessonId).ifPresent(lesson -> lessons.add(lesson)))
                );
                // The student record goes into the response together with the lessons, so the
                // client gets both in one reply.
                return (BaseProtocol)new LessonListRes(lessons, student, progress);
            }).orElse(new FailedRes("failed", "Student was not found"));
        }).orElse(null);
    }
}
