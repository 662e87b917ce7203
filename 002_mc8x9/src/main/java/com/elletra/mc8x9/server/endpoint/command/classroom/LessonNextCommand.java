/*
 * Marks the bound student's current lesson as cleared and starts the next lesson of their
 * classroom. It reuses startLesson, inherited from LessonStartCommand, for placing the manipulator
 * and posting the lesson change. The progress is saved and a LessonClearedEvent is posted before
 * the next lesson is looked up. Because of that order, the clear is kept even when the classroom
 * has no next lesson. In that case a LessonChangedEvent with only the student id is posted and a
 * "noMoreLessons" failure is returned.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.events.LessonChangedEvent;
import com.elletra.mc8x9.events.LessonClearedEvent;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.utils.StringUtils;

public class LessonNextCommand extends LessonStartCommand {

  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject json) {
    String studentId = endpoint.getStudentId();

    if (!StringUtils.isNullOrEmpty(studentId)) {
      IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
      BaseProtocol res = gameClient.getSchool().map((school) -> {
        Lesson lesson = school.getCurrentLesson(studentId);

        if (lesson != null) {

          // mark the current lesson as cleared
          Student student = school.setProgress(studentId, lesson.getId(), true);
          // A null student from setProgress ends the request before any event is posted. That null
          // also guards the student.getClassroomId call below.
          if (student != null) {
            Craft8x9WebServer.instance().gameClient.postEvent(new LessonClearedEvent(studentId, lesson.getId(), true));
          } else {
            return new FailedRes("error", "I can not find a student's classroom.");
          }

          // The classroom comes from the student's own classroom id. When no classroom is found,
          // the cleared progress stays saved and an error is returned.
          return school.getClassroom(student.getClassroomId()).<BaseProtocol>map((classroom) -> {
            Lesson nextLesson = classroom.getNextLesson(school, lesson);

            // A null next lesson means the cleared lesson was the last one. The change event tells
            // listeners about it even though nothing new starts.
            if (nextLesson == null) {
              Craft8x9WebServer.instance().gameClient.postEvent(new LessonChangedEvent(studentId));
              return new FailedRes("noMoreLessons", "I can not find the next lesson.");
            }

            // This is the same start path as a direct start request, so the next lesson's stage,
            // teleport and current-lesson update follow the rules in startLesson.
            return startLesson(endpoint, school, nextLesson);

          }).orElse(new FailedRes("error", "I can not find a student's classroom."));
        } else {
          // bad request, no current lesson
          return new FailedRes("error", "You have not selected a lesson");
        }

      }).orElse(new FailedRes("error", "You have not selected a classroom"));

      return res;
    } else {
      return new FailedRes("error", "You have not selected student");
    }

  }
}
