/*
 * Records whether a student has cleared a lesson, then persists the change and announces it. The
 * student id comes from the request, with the endpoint's bound student as the fallback, and both
 * ids must be non-empty. setProgress returns the affected student, or null when there is none.
 * Progress is saved in both cases, while the student save and the LessonClearedEvent happen only
 * when a student was found.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.events.LessonClearedEvent;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.LessonReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SetLessonClearedRes;
import com.elletra.mc8x9.utils.StringUtils;

public class LessonClearedCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        LessonReq request = gson.fromJson(jsonObject, LessonReq.class);

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        // Only a null id in the request falls back to the endpoint. An empty string stays and is
        // then rejected.
        String studentId = request.getStudentId() == null ? endpoint.getStudentId() : request.getStudentId();
        if(StringUtils.isNullOrEmpty(studentId))
            return new FailedRes("error", "studentId is null");

        String lessonId = request.getLessonId();
        if(StringUtils.isNullOrEmpty(lessonId))
            return new FailedRes("error", "lessonId is null");

        return gameClient.getSchool().map(school -> {
            // The cleared flag is taken from the request as given, so the same call can also mark
            // a lesson as not cleared.
            Student student = school.setProgress(studentId, lessonId, request.isCleared());
            school.saveProgress();
            if(student != null) {
                school.saveStudents();
                // The event is posted only after both saves. It carries the same ids and flag that
                // were written.
                Craft8x9WebServer.instance().gameClient.postEvent(new LessonClearedEvent(studentId,lessonId, request.isCleared()));
                return (BaseProtocol) new SetLessonClearedRes();
            }
            return (BaseProtocol) new FailedRes("error", "I do not have that student");
        }).orElse(new FailedRes("error", "You have not select a classroom"));
    }
}
