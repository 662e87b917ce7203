/*
 * Edits a supervisor's password, group and classroom in the loaded school and returns the updated
 * supervisor. run checks the id, the info and the school in that order, each with its own failure
 * message, before applying the changes through updateSupervisor's callback.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.classroom.SupervisorGroup;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.UpdateSupervisorInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SupervisorInfoRes;
import com.elletra.mc8x9.server.endpoint.values.SupervisorInfoVal;

import java.util.Optional;

public class UpdateSupervisorInfoCommand extends ServerCommand {
  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
    UpdateSupervisorInfoReq request = gson.fromJson(jsonObject, UpdateSupervisorInfoReq.class);
    SupervisorInfoVal info = request.getSupervisorInfo();
    String supervisorId = request.getSupervisorId();

    if (supervisorId == null) {
      return new FailedRes("failed", "Supervisor id was null");
    }
    if (info == null) {
      return new FailedRes("failed", "Supervisor info was null");
    }

    Optional<School> optSchool = gameClient.getSchool();
    if(optSchool.isPresent() == false) {
      return new FailedRes("School doesn't exist.");
    }
    Supervisor updatedSupervisor = optSchool.map(school -> school.updateSupervisor(supervisorId, supervisor -> {
      // A null password keeps the current one. The group and classroom id are always replaced, so
      // a null classroom id in the request is written as is.
      if (info.getPassword() != null) {
        supervisor.setPassword(info.getPassword());
      }
      // The group arrives as an id and is turned into a SupervisorGroup by fromId before being
      // stored.
      supervisor.setGroup(SupervisorGroup.fromId(info.getGroup()));
      supervisor.setClassroomId(info.getClassroomId());
    })).orElse(null);
    return new SupervisorInfoRes(updatedSupervisor);
  }
}
