/*
 * Answers a request for one student's lesson progress in classroom mode. The student id is read
 * from the JSON body, the student must exist in the school, and that student's progress is wrapped
 * in the response; when the game client has no school, the method returns null instead of a
 * failure response.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.GetClearedLessonsListReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.ClearedLessonsListRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;

import java.util.Optional;

public class GetClearedLessonsListCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        // The id comes only from the request body; the student bound to the endpoint is not
        // consulted here.
        GetClearedLessonsListReq request = gson.fromJson(jsonObject, GetClearedLessonsListReq.class);
        String studentId = request.getStudentId();
        if(studentId == null)
            return new FailedRes("failed", "Student id was null");

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        return gameClient.getSchool().map(school -> {
            return school.getStudent(studentId).map(student -> {
                // Progress is looked up separately and passed on as an Optional, so a known
                // student with no progress record still gets a ClearedLessonsListRes.
                Optional<Progress> progress = school.getProgress(studentId);
                return (BaseProtocol)new ClearedLessonsListRes(progress);
            }).orElse(new FailedRes("failed", "Student was not found"));
        }).orElse(null);
    }
}
