/*
 * Removes a lesson from the loaded school. The request must carry a lesson id, a school must be
 * loaded and the lesson must exist; each failed check returns a FailedRes with its own message.
 * Only when all three pass is the lesson removed and a SuccessRes returned.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.DeleteLessonInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;

import java.util.Optional;

public class DeleteLessonInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        DeleteLessonInfoReq request = gson.fromJson(jsonObject, DeleteLessonInfoReq.class);
        String lessonId = request.getLessonId();

        if (lessonId == null) {
            return new FailedRes("Bad request, no lessonId present");
        }

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

        Optional<School> schoolOptional = gameClient.getSchool();
        if (!schoolOptional.isPresent()) {
            return new FailedRes("School doesn't exist");
        }

        // Looking the lesson up first lets an unknown id fail with its own message instead of
        // being passed to removeLesson.
        Optional<Lesson> lesson = schoolOptional.get().getLesson(lessonId);
        if (!lesson.isPresent()) {
            return new FailedRes("Lesson doesn't exist");
        }

        // removeLesson receives the Lesson object found by id, not the id itself.
        schoolOptional.get().removeLesson(lesson.get());

        return new SuccessRes();
    }
}
