/*
 * Ends the current lesson of the student bound to this connection. It looks up the school through
 * the game client, sets that student's current lesson to null and posts a LessonChangedEvent
 * carrying only the student id. The result is a FinishLessonRes on success, or a FailedRes when no
 * student is bound, no school is present or the student has no current lesson.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.events.LessonChangedEvent;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.FinishLessonRes;
import com.elletra.mc8x9.utils.StringUtils;

public class LessonFinishCommand extends ServerCommand {

  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject json) {
    String studentId = endpoint.getStudentId();

    if (!StringUtils.isNullOrEmpty(studentId)) {
      IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
      // An empty Optional from getSchool is reported as "not classroom", so the lambda only runs
      // when a school exists.
      BaseProtocol res = gameClient.getSchool().map(school -> {

        Lesson lesson = school.getCurrentLesson(studentId);
        if (lesson != null) {
          // The lesson is cleared before the event is posted, so any handler that reads the
          // current lesson afterwards finds none.
          school.setCurrentLesson(studentId, null);
          Craft8x9WebServer.instance().gameClient.postEvent(new LessonChangedEvent(studentId));

          return new FinishLessonRes();
        } else {
          return new FailedRes("failed", "Can not found current lesson");
        }

      }).orElse(new FailedRes("failed", "This mode is not classroom"));

      return res;
    } else {
      return new FailedRes("failed", "This connection was not bind a Student");
    }

  }
}
