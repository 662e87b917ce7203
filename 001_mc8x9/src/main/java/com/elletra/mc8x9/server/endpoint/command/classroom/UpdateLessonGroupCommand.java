/*
 * Renames and re-describes one lesson group found by id in the school, saves the school's lesson
 * groups and answers with what was sent. A missing school or group produces a failed response and
 * nothing is saved.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.LessonGroup;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.LessonGroupUpdateReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonGroupUpdatedRes;
import com.elletra.mc8x9.server.endpoint.values.LessonGroupVal;

import java.util.Optional;

public class UpdateLessonGroupCommand extends ServerCommand {

  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
    LessonGroupUpdateReq req = gson.fromJson(jsonObject, LessonGroupUpdateReq.class);
    LessonGroupVal groupVal = req.getGroup();
    String groupId = req.getGroupId();

    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

    Optional<School> schoolOptional = gameClient.getSchool();

    if (!schoolOptional.isPresent()) {
      return new FailedRes("School doesn't exist");
    }
    // The lookup uses groupId from the request, not an id inside the group body.
    Optional<LessonGroup> lessonGroupOptional = schoolOptional.get().getLessonGroup(groupId);

    if (!lessonGroupOptional.isPresent()) {
      return new FailedRes("LessonGroup doesn't exist");
    }

    // Name and description are assigned without null checks, unlike the stage and lesson updates,
    // so a field omitted from the request is stored as null.
    lessonGroupOptional.get().setName(req.getGroup().getName());
    lessonGroupOptional.get().setDescription(req.getGroup().getDescription());

    // One save call persists both changes together.
    schoolOptional.get().saveLessonGroups();

    // The response echoes groupId and the name and description from the request body. They are not read
    // back from the stored group.
    return new LessonGroupUpdatedRes(groupId, groupVal.getName(), groupVal.getDescription());
  }
}
