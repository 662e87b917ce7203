/*
 * Answers a request for the school's stages by reading the school from the shared game client and
 * wrapping each stage in a StageVal, in the order getStages returns them.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.StageListRes;
import com.elletra.mc8x9.server.endpoint.values.StageVal;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class StageGetListCommand extends ServerCommand {

  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

    Optional<School> schoolOptionl = gameClient.getSchool();

    if (schoolOptionl.isPresent()) {
        List<StageVal> values = Arrays.stream(schoolOptionl.get().getStages()).map(stage-> new StageVal(stage)).collect(Collectors.toList());

        return new StageListRes(values);
    }

    // With no school loaded the command returns null rather than a failed response, so no
    // StageListRes is produced.
    return null;

  }
}
