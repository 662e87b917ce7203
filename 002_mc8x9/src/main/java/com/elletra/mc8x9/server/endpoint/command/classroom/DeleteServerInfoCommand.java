/*
 * Deletes a server record from the school cloud. After checking the id, the cloud school and that
 * the server exists, it removes the server only when no students and no supervisors are assigned
 * to it. Otherwise it refuses with a FailedRes and leaves the server in place.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.classroom.cloud.Server;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.DeleteServerInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;

import java.util.Optional;

public class DeleteServerInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        DeleteServerInfoReq request = gson.fromJson(jsonObject, DeleteServerInfoReq.class);
        String serverId = request.getServerId();
        
        if (serverId == null) {
            return new FailedRes("failed", "Server id was null");
        }

        // This lookup uses getSchoolCloud rather than getSchool, so a request made without a
        // school cloud fails here with the combined message.
        Optional<SchoolCloud> schoolOptional = gameClient.getSchoolCloud();
        if (!schoolOptional.isPresent()) {
            return new FailedRes("School doesn't exist or not in cloud mode.");
        }
        SchoolCloud school = schoolOptional.get();

        Optional<Server> serverOptional = school.getServer(serverId);
        if (!serverOptional.isPresent()) {
            return new FailedRes("Server doesn't exist.");
        }
        Server server = serverOptional.get();

        // Both lists must be empty: a server with one student and no supervisors, for example, is
        // refused. Because a size is never negative, the <= 0 test acts as == 0.
        if (server.getStudents().size() <= 0 && server.getSupervisors().size() <= 0) {
            school.removeServer(serverId);
        } else {
            return new FailedRes("Cannot delete server that has students or supervisors assigned.");
        }

        return new SuccessRes();
    }
}
