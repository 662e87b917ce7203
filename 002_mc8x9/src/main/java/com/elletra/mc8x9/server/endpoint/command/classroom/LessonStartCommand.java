/*
 * Starts a lesson for the student bound to this connection. run parses a LessonReq, resolves the
 * lesson in the school and hands off to startLesson, which LessonNextCommand also calls.
 * startLesson first loads the student's saved workspace program, from the school cloud or the
 * local lesson folder. It then takes one of two paths. Video lessons only set the current lesson
 * and post the clear-condition event. Other lessons get a manipulator, which is stopped, renamed
 * and, when the lesson has a stage, teleported into the student's own rebuilt copy of that stage;
 * the position and stage-created flag are then stored on the student.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.ConditionType;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.events.LessonChangedEvent;
import com.elletra.mc8x9.events.LessonClearConditionMetEvent;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.manipulators.ICommandFactory;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.LessonReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StartLessonRes;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class LessonStartCommand extends ServerCommand {

  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject json) {
    LessonReq request = gson.fromJson(json, LessonReq.class);

    String studentId = endpoint.getStudentId();

    if (!StringUtils.isNullOrEmpty(studentId)) {
      IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
      BaseProtocol res = gameClient.getSchool().map((school) -> {

        String lessonId = request.getLessonId();
        return school.getLesson(lessonId).<BaseProtocol>map((lesson) -> {
          return startLesson(endpoint, school, lesson);
        }).orElse(new FailedRes("error", "You have not selected a lesson"));

      }).orElse(new FailedRes("error", "You have not selected a classroom"));

      return res;
    } else {
      // Without a bound student, nothing is looked up and no lesson state changes.
      return new FailedRes("error", "You have not selected a Hakkun");
    }

  }

  /**
   * The two branches below cover every lesson, with or without a clear condition, so result is
   * always set. The return is StartLessonRes with the manipulator, StartLessonRes with null for
   * video lessons, or FailedRes when no manipulator is available.
   */
  BaseProtocol startLesson(Craft8x9Endpoint endpoint, School school, Lesson lesson) {
    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
    String studentId = endpoint.getStudentId();
    String wsProgramName = lesson.getWorkspaceFilename();

    String source;
    // In cloud mode a missing SchoolCloud or program leaves source null. That null is passed on
    // unchanged in the LessonChangedEvent.
    if (gameClient.isCloudMode()) {
      source = gameClient.getSchoolCloud()
              .flatMap(schoolCloud -> schoolCloud.findProgram(studentId, lesson.getId(), wsProgramName))
              .map(Program::getSource)
              .orElse(null);
    } else {
      File lessonFolder = FileManager.get().getStudentLessonFolder(endpoint, lesson, studentId);
      source = FileManager.get().load(lessonFolder, wsProgramName);
    }

    BaseProtocol result = null;

    // A lesson with no clear condition takes this manipulator path, as does any condition other
    // than watchedVideo.
    if (lesson.getClearCondition() == null || lesson.getClearCondition().getCondition() != ConditionType.watchedVideo) {
      // The manipulator is chosen from the student id together with the crab UUID the endpoint has
      // selected.
      Optional<IManipulator> manipulator = gameClient.getManipulatorForStudent(studentId, endpoint.getSelectedCrabUuid());

      if (manipulator.isPresent()) {
        IManipulator m = manipulator.get();

        // Storing the manipulator's UUID as the endpoint's selection lets later commands on this
        // connection address the same manipulator.
        setSelectedCrabUuid(endpoint, m.getUniqueId().toString());

        // A script still running from an earlier lesson is interrupted before the lesson state and
        // the manipulator's position change.
        if (m.isScriptRunning()) {
          m.interruptScript();
        }
        ICommandFactory commands = m.commandFactory();

        // setCurrentLesson returns the student's Progress. When it is null, no LessonChangedEvent
        // is posted, but the rest of the start still runs.
        Progress progress = school.setCurrentLesson(studentId, lesson.getId());
        if (progress != null) {
          Craft8x9WebServer.instance().gameClient.postEvent(new LessonChangedEvent(studentId, lesson, source,Boolean.valueOf(progress.isFinished(lesson.getId()))));
        }

        endpoint.setPlayerUuid(m.getOwnerId());
        m.setName(studentId);
        m.setCreativeMode(lesson.isCreativemode());

        // Placement only happens for lessons with a stage id. An unknown stage id is skipped
        // silently, and the response is still StartLessonRes.
        if (!StringUtils.isNullOrEmpty(lesson.getStageId())) {
          school.getStage(lesson.getStageId()).ifPresent((stage) -> {

            // A student that is not in the school gets no stage placement.
            Student student = school.getStudent(studentId).orElse(null);
            if (student == null) return;
            // Z comes from the student's index. The X area slot is stored per lesson and is
            // assigned through updateStudent the first time this lesson is started.
            int indexZ = student.getIndex();
            Integer indexX = student.getlessonAreaXPositions(lesson);
            if(indexX == null) {
              student = school.updateStudent(studentId, it -> it.setLessonAreaXPositions(lesson));
              indexX = student.getlessonAreaXPositions(lesson);
            }
            BlockPos basePosition = areaPosition(gameClient, stage, indexX, indexZ);
            
            // A spawn point from the stage is relative to the area base. Without one,
            // findFreeSpace searches from the base for a free space of the stage's length by
            // width, and uses the stage origin's facing.
            Position position = stage.getSpawnpoint(lesson.getSpawnPoint());

            if (position == null) {
              BlockPos pos = gameClient.findFreeSpace(new Position(basePosition.getX(), basePosition.getY(), basePosition.getZ()), stage.getLength(), stage.getWidth());
              position = new Position(pos.getX(), pos.getY(), pos.getZ(), stage.getOrigin().getFacing());
            } else {
              // For example, spawn (2, 1, 3) with base (100, 64, 200) gives the absolute position
              // (102, 65, 203).
              position = new Position(position.getX() + basePosition.getX(), position.getY() + basePosition.getY(), position.getZ() + basePosition.getZ(), position.getFacing());
            }
            
            // Share-mode lessons never reset the stage here.
            if(lesson.isShareMode()) {

            } else {
              // The stage is rebuilt when the lesson forces it or when this student's copy was
              // never built. join blocks this request until the rebuild finishes, so the teleport
              // below lands in the finished area.
              if (lesson.isForceReset() || !student.isStageCreated(lesson.getStageId())) {
                CompletableFuture<Void> future = gameClient.resetStage(lesson.getStageId(), basePosition, false);
                future.join();
              } 
            }
            
            BlockPos tpos = position.getPosition();
            EnumFacing f = position.getInstanceOfFacing();
            // The teleport is queued on the manipulator. Its history is cleared only when the
            // teleport succeeds, and a failure is ignored.
            m.addCommand(commands.Teleport(tpos, f), (res) -> {
              m.clearHistory();
            }, (exception) -> {
            });
            Position finalPosition = position;
            // The student is fetched again because updateStudent may have replaced it above.
            // Marking the stage as created lets a later start skip the reset unless forceReset is
            // set.
            school.getStudent(studentId).ifPresent(s -> school.updateStudent(s.getId(), it -> {
              it.setPosition(lesson.getId(), finalPosition);
              it.setCreated(lesson.getStageId());
            }));
          });
        }

        result = new StartLessonRes(m);
      } else {
        result = new FailedRes("startLesson", "We can not create hakkunn in world.");
      }
    } else if (lesson.getClearCondition().getCondition() == ConditionType.watchedVideo) {
      Progress progress = school.setCurrentLesson(studentId, lesson.getId());
      if (progress != null) {
        Craft8x9WebServer.instance().gameClient.postEvent(new LessonChangedEvent(studentId, lesson, source, Boolean.valueOf(progress.isFinished(lesson.getId()))));
      }
      Craft8x9WebServer.instance().gameClient.postEvent(new LessonClearConditionMetEvent(studentId));
      result = new StartLessonRes(null);
    }

    return result;
  }

  /**
   * Where a student's copy of the stage is built. -1 keeps the stage's own origin. Otherwise areas
   * sit on a 64-block grid from the spawn point: X comes from the area index, Z from the student
   * index. For example, indexX 0 and indexZ 2 give an offset of (61, 0, 188).
   */
  public static BlockPos areaPosition(IGameClient gameClient, Stage stage, int indexX, int indexZ) {
    if (indexX == -1) {
      return stage.getOrigin().getPosition();
    }
    // The offsets are added to the game client's spawn point, not to the stage origin, so each
    // student's areas stay apart however the stage itself is placed.
    return new BlockPos(gameClient.getSpawnPoint().add(64 * (indexX + 1) - 3 , 0, 64 * (indexZ + 1) - 4));
  }

}
