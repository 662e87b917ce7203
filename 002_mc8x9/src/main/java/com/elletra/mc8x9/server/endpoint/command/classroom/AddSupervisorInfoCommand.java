/*
 * Creates a supervisor from SupervisorInfoVal: it requires a school and rejects an id that already
 * exists. It sets the password, the group resolved by SupervisorGroup.fromId and the classroom id,
 * then registers the supervisor with the school. If a SchoolCloud is present the supervisor is
 * also assigned there, after the local record exists. The new supervisor is returned in a
 * SupervisorInfoRes.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.classroom.SupervisorGroup;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.AddSupervisorInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SupervisorInfoRes;
import com.elletra.mc8x9.server.endpoint.values.SupervisorInfoVal;

import java.util.Optional;

public class AddSupervisorInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

        AddSupervisorInfoReq request = gson.fromJson(jsonObject, AddSupervisorInfoReq.class);
        SupervisorInfoVal info = request.getSupervisorInfo();

        Optional<School> schoolOptional = gameClient.getSchool();
        if (!schoolOptional.isPresent()) {
            return new FailedRes("School doesn't exist.");
        }
        School school = schoolOptional.get();

        // The duplicate check runs before anything is created, so a rejected request leaves both
        // the school and the cloud unchanged.
        Optional<Supervisor> maybeSupervisor = school.getSupervisor(info.getId());
        if (maybeSupervisor.isPresent()) {
            return new FailedRes("Supervisor with that ID already exists.");
        }

        Supervisor supervisor = new Supervisor(info.getId());
        supervisor.setPassword(info.getPassword());
        supervisor.setGroup(SupervisorGroup.fromId(info.getGroup()));
        supervisor.setClassroomId(info.getClassroomId());

        school.createSupervisor(supervisor);

        // If it is school cloud mode, save on cloud too
        gameClient.getSchoolCloud().ifPresent(schoolCloud -> schoolCloud.assignSupervisor(supervisor.getId()));

        return new SupervisorInfoRes(supervisor);
    }
}
