/*
 * Removes a classroom from the loaded school by the id in the request. It answers with a FailedRes
 * when the id is missing or no school is loaded, and with a SuccessRes otherwise.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.DeleteClassroomInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;

public class DeleteClassroomInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        DeleteClassroomInfoReq request = gson.fromJson(jsonObject, DeleteClassroomInfoReq.class);
        String classroomId = request.getClassroomId();
        
        if (classroomId == null) {
            return new FailedRes("failed", "Classroom id was null");
        }

        // The id is checked before the school, so a request without an id fails with that message
        // even when no school is loaded.
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

        if (!gameClient.getSchool().isPresent()) {
            return new FailedRes("failed", "School was not loaded");
        }

        // Success is returned even when no classroom has this id.
        gameClient.getSchool().ifPresent(school -> school.removeClassroom(classroomId));

        return new SuccessRes();
    }
}
