/*
 * Runs the bound student's program for their current lesson on the student's manipulator. It
 * checks classroom mode and the school, then finds the lesson and the manipulator through the
 * school's crab UUID for the student. The source is read from local files or from the school
 * cloud, depending on isLocalDatabase and the lesson's editor kind. A task listener and a module
 * resolver scoped to the student and lesson are built, and evalScript is called. If evalScript
 * returns without throwing, a LessonClearConditionMetEvent is posted for four condition types and
 * a SuccessRes is returned.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.ClearCondition;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.events.LessonClearConditionMetEvent;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.RunLessonReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.util.Optional;

public class RunLessonCommand extends ServerCommand {

  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject json) {
    RunLessonReq data = gson.fromJson(json, RunLessonReq.class);

    if (!Craft8x9WebServer.instance().gameClient.isClassroomMode()) {
      return new FailedRes("Not in classroom mode");
    }

    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

    // check school
    Optional<School> maybeSchool = gameClient.getSchool();
    if (!maybeSchool.isPresent()) {
      return new FailedRes("School is not present");
    }
    School school = maybeSchool.get();

    // get current Hakkun
    String studentId = endpoint.getStudentId();
    // The manipulator is found through the school's mapping from student id to crab UUID, not
    // through the endpoint's selection.
    String crabUuid = school.getHakkunUuidByStudentId(studentId);

    // get current Lesson
    Lesson lesson = school.getCurrentLesson(studentId);
    if (lesson == null) {
      return new FailedRes("Lesson is null");
    }

    // get manipulator
    Optional<IManipulator> manipulatorOptional = gameClient.findManipulator(crabUuid);
    if (!manipulatorOptional.isPresent()) {
      return new FailedRes("Manipulator is not present");
    }
    IManipulator manipulator = manipulatorOptional.get();
    String playerUuid = manipulator.getOwnerId().toString();

    // get source variables
    String source = "";
    String compiledSource = "";
    String sourceMap = "";
    String programName = "";
    String basePath = "";
    
    // For Blockly lessons the workspace XML is the source and the generated JavaScript is the
    // compiled source. No source map is used.
    if (lesson.isBlocklyEditor()) {

      // blockly workspace
      if (school.isLocalDatabase()) {
        File lessonFolder = FileManager.get().getLessonFolder(studentId, lesson.getId());
        source = FileManager.get().getSource(lessonFolder, "blocklyworkspace.xml");
        compiledSource = FileManager.get().getSource(lessonFolder, "blocklyworkspace.js");
      } else {
        Optional<Program> maybeProgram = gameClient.getSchoolCloud()
                .flatMap(schoolCloud -> schoolCloud.findProgram(studentId, lesson.getId(), "blocklyworkspace.xml"));
        if (maybeProgram.isPresent()) {
          Program program = maybeProgram.get();
          source = program.getSource();
          compiledSource = program.getCompiledSource();
        }
      }

      sourceMap = "";
      programName = "workspace";
      // For example, student "s1" and lesson "L2" give the base path "/s1/L2/".
      basePath = "/" + studentId + "/" + lesson.getId() + "/";
    } 
    else if (lesson.isCodeEditor()) {
      if (school.isLocalDatabase()) {
        File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lesson.getId());
        source = FileManager.get().getSource(codeFolder, "main.ts");
        compiledSource = FileManager.get().getSource(codeFolder, "main.js");
        sourceMap = FileManager.get().getSource(codeFolder, "main.js.map");
        // The local base path adds the workspace folder: "/s1/L2/codeworkspace/" for the same
        // example.
        basePath = "/" + studentId + "/" + lesson.getId() + "/codeworkspace/";
      } else {
        Optional<Program> maybeProgram = gameClient.getSchoolCloud()
                .flatMap(schoolCloud -> schoolCloud.findProgram(studentId, lesson.getId(), "codeworkspace/main.ts"));
        if (maybeProgram.isPresent()) {
          Program program = maybeProgram.get();
          source = program.getSource();
          compiledSource = program.getCompiledSource();
          sourceMap = program.getSourceMap();
        }
        // In cloud mode the base path has no student or lesson part. The module resolver built
        // below still gets the student and lesson ids.
        basePath = "/" + "codeworkspace/";
      }
      // The code editor always runs the file named main: main.ts as source, with main.js and
      // main.js.map.
      programName = "main";
    }

    // create task listener
    ITaskListener listener = Craft8x9WebServer.instance().gameClient.createTaskListener(playerUuid, getSelectedCrabUuid(endpoint), programName, source, compiledSource, null, manipulator, null);
    IModuleResolver moduleResolver = gameClient.moduleResolverForStudent(studentId, lesson.getId(), basePath);

    // run script
    Logger.debug("RunLessonCommand: evalScript by %s", studentId);
    try {
      // Output goes to this endpoint's session through a SessionWriter. Any exception from
      // evalScript becomes a failure response, and no clear event is posted.
      manipulator.evalScript(playerUuid, source, sourceMap, compiledSource, basePath, programName, null, new Craft8x9Endpoint.SessionWriter(getSession(endpoint)), listener, moduleResolver);
    } catch (Exception ex) {
      return new FailedRes("Cannot run script.");
    }

    // position of the manipulator relative to the booked area
    school.bookingArea(lesson.getStageId(), studentId).ifPresent((blockPos) -> {
      IBlockPos pos = manipulator.getPos();
      Position position = new Position(pos.getX() - blockPos.getX(), pos.getY() - blockPos.getY(), pos.getZ() - blockPos.getZ(), manipulator.getFacing());
    });

    // dispatch events
    ClearCondition condition = lesson.getClearCondition();
    // Only these four condition types post the event. They post it as soon as evalScript returns,
    // without inspecting the program's result; other types post nothing here.
    switch (condition.getCondition()) {
      case reachedDestination:
      case usedBlock:
      case usedControl:
      case createdThings:
        Craft8x9WebServer.instance().gameClient.postEvent(new LessonClearConditionMetEvent(studentId));
        break;
    }

    return new SuccessRes();
  }
}
