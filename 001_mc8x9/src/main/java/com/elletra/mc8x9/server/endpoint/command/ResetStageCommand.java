/*
 * Resets the stage of a lesson for the student who owns the endpoint's selected crab. The request
 * supplies only the lesson id, and run returns null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.ResetStageReq;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

public class ResetStageCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        Logger.debug("onMessage resetstage");
        ResetStageReq data = gson.fromJson(jsonObject, ResetStageReq.class);
        String lessonId = data.getLessonId();
        // Reads the selection straight from the endpoint; a null or empty selection makes the
        // request do nothing.
        String selectedCrabUuid = endpoint.getSelectedCrabUuid();
        if (!StringUtils.isNullOrEmpty(selectedCrabUuid)) {
            IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
            // Follows a chain of lookups: lesson id to lesson, lesson to its stage, selected crab
            // to student, and student id to area position. If any link is missing, nothing happens
            // and no error is reported. For example, lesson L with stage S and a student whose
            // area is at P leads to resetStage(S, P, false).
            gameClient
                    .getSchool()
                    .ifPresent(school -> school.getLesson(lessonId)
                            .ifPresent(lesson -> school.getStage(lesson.getStageId())
                                    .ifPresent(stage -> school.getStudentByHakkun(selectedCrabUuid)
                                            .ifPresent(student -> school.getAreaPosition(student.getId())
                                                    .ifPresent(newPos -> gameClient.resetStage(stage.getId(), newPos, false))))));
        }
        return null;
    }
}
