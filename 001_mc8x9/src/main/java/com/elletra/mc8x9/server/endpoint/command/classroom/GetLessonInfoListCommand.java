/*
 * Returns every lesson the school defines, with no filtering by student or classroom. A FailedRes
 * is returned when the game client has no school.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonInfoListRes;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class GetLessonInfoListCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        final IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        final Optional<BaseProtocol> result = gameClient.getSchool()
                .map(school -> {
                    // Arrays.asList wraps the returned array as a fixed-size list backed by that
                    // array, rather than copying it.
                    List<Lesson> lessons = Arrays.asList(school.getLessons());
                    return new LessonInfoListRes(lessons);
                });
        return result.orElse(new FailedRes("failed", "School was null"));
    }
}
