/*
 * Registers a new server in the cloud school from the request's ServerInfoVal: it copies name,
 * URL, capacity, active flag and the student and supervisor lists onto a new Server, then hands it
 * to createServer. When the game client has no SchoolCloud, as happens outside cloud mode or
 * without a school, it returns a FailedRes and nothing is created. On success it returns the new
 * server in a ServerInfoRes.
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
import com.elletra.mc8x9.server.endpoint.protocol.request.AddServerInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.ServerInfoRes;
import com.elletra.mc8x9.server.endpoint.values.ServerInfoVal;

import java.util.Optional;

public class AddServerInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

        AddServerInfoReq request = gson.fromJson(jsonObject, AddServerInfoReq.class);
        ServerInfoVal info = request.getServerInfo();

        Optional<SchoolCloud> schoolOptional = gameClient.getSchoolCloud();
        if (!schoolOptional.isPresent()) {
            return new FailedRes("School doesn't exist or not in cloud mode.");
        }

        SchoolCloud school = schoolOptional.get();

        Server server = new Server(info.getName());
        server.setName(info.getName());
        server.setUrl(info.getUrl());
        server.setCapacity(info.getCapacity());
        server.setActive(info.getIsActive());

        // The student and supervisor lists from the request are added as given; they are not
        // checked against the school's records here.
        server.addStudents(info.getStudents());
        server.addSupervisors(info.getSupervisors());

        school.createServer(server);

        return new ServerInfoRes(server);
    }
}
