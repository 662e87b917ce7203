/*
 * Removes a supervisor from the loaded school by the id in the request, failing with a FailedRes
 * when the id is missing or no school is loaded.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.DeleteSupervisorInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;

import java.util.Optional;

public class DeleteSupervisorInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        DeleteSupervisorInfoReq request = gson.fromJson(jsonObject, DeleteSupervisorInfoReq.class);

        String supervisorId = request.getSupervisorId();
        if (supervisorId == null) {
            return new FailedRes("failed", "Supervisor id was null");
        }

        Optional<School> schoolOptional = gameClient.getSchool();
        if (!schoolOptional.isPresent()) {
            return new FailedRes("School doesn't exist.");
        }

        // Nothing checks that the supervisor exists, so success is returned whether or not one
        // with this id was found.
        schoolOptional.get().removeSupervisor(supervisorId);

        return new SuccessRes();
    }
}
