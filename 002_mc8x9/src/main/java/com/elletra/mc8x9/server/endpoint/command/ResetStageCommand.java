/*
 * Rebuilds one student's copy of a lesson's stage. It resolves school, lesson, stage and student
 * in turn from the request's lesson id and the endpoint's selected crab. A gap at any step ends
 * the request silently, and the reply is always null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.LessonStartCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.ResetStageReq;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.util.concurrent.CompletableFuture;

public class ResetStageCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        Logger.debug("onMessage resetstage");

        ResetStageReq resetStageReq = gson.fromJson(jsonObject, ResetStageReq.class);

        String lessonId = resetStageReq.getLessonId();
        String selectedCrabUuid = endpoint.getSelectedCrabUuid();

        // resets stage
        if (! StringUtils.isNullOrEmpty(selectedCrabUuid) ) {
            IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
            gameClient.getSchool()
                .ifPresent(school -> {
                        school.getLesson(lessonId)
                            .ifPresent(lesson -> {
                                    school.getStage(lesson.getStageId())
                                        .ifPresent(stage -> {
                                                school.getStudentByHakkun(selectedCrabUuid)
                                                    .ifPresent(student -> {
                                                            // Where LessonStartCommand built the student's copy of the stage.
                                                            Integer indexX = student.getlessonAreaXPositions(lesson);
                                                            // A null index means the student has no area
                                                            // recorded for this lesson, so there is no copy to
                                                            // reset.
                                                            if (indexX != null) {
                                                                // The area position comes from the stage, the
                                                                // student's index for this lesson and the student's
                                                                // own index. join blocks this handler until the
                                                                // reset completes, so the handler returns only after
                                                                // the stage is rebuilt, and a failed reset surfaces
                                                                // here as an exception.
                                                                CompletableFuture<Void> future = gameClient.resetStage(stage.getId(),
                                                                        LessonStartCommand.areaPosition(gameClient, stage, indexX, student.getIndex()), false);
                                                                future.join();
                                                            }
                                                        });
                                            });
                                });
                    });
        }

        return null;
    }
}
