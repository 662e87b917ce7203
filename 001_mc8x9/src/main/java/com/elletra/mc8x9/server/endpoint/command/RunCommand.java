/*
 * Starts a script on a manipulator from the source, source map, compiled source and args in the
 * request. Outside classroom mode, the program name and base path come from the request, and a
 * supplied crabUuid becomes the endpoint's selection. In classroom mode, the endpoint's selected
 * crab is mapped to a student and that student's current lesson, which supply both values. The
 * selected manipulator then gets a task listener and evalScript, writing to this endpoint's
 * session. A null return means the script started or was silently skipped, and a RunErrorRes
 * reports a missing entity or a refused run.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.RunReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.RunErrorRes;
import com.elletra.mc8x9.utils.Logger;

import java.util.Optional;

public class RunCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        RunReq data = gson.fromJson(jsonObject, RunReq.class);
        String crabUuid, programName, basePath;
        final String source = data.getSource();
        final String sourceMap = data.getSourceMap();
        final String compiledSource = data.getCompiledSource();
        final String[] args = data.getArgs();
        if (!Craft8x9WebServer.instance().isClassroomMode()) {

            crabUuid = data.getCrabUuid();
            programName = data.getProgramName();
            basePath = data.getBasePath();
            // A null crabUuid keeps the previous selection, which is the one used by the lookup
            // further down.
            if (crabUuid != null) {
                setSelectedCrabUuid(endpoint, crabUuid);
            }

        } else {
            final IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
            Optional<School> school = gameClient.getSchool();
            if (!school.isPresent()) {
                // Classroom mode yields no reply at all when there is no school, no manipulator
                // for the selected crab, or no current lesson.
                return null;
            }
            crabUuid = endpoint.getSelectedCrabUuid();
            final String studentId = school.get().getStudentIdByHakkun(crabUuid);
            final Lesson lesson = school.get().getCurrentLesson(studentId);
            final Optional<IManipulator> manipulatorOptional = gameClient.findManipulator(crabUuid);
            if (manipulatorOptional.isPresent() == false) {
                return null;
            }
            if (lesson == null) {
                return null;
            } else {
                programName = lesson.getWorkspaceFilename();
                // For example, student "s1" working on lesson "L2" gets "/s1/L2/codeworkspace/",
                // and the program name is the lesson's workspace filename.
                basePath = "/" + studentId + "/" + lesson.getId() + "/codeworkspace/";
            }
        }

        // The manipulator is looked up again by the endpoint's current selection. In classroom
        // mode that is the same id read above, and otherwise it is the request's crabUuid when one
        // was given.
        final Optional<IManipulator> maybeManipulator = Craft8x9WebServer.instance().gameClient.findManipulator(getSelectedCrabUuid(endpoint));
        if (maybeManipulator.isPresent()) {
            IManipulator manipulator = maybeManipulator.get();
            // The check that the manipulator is related to this endpoint applies only outside
            // classroom mode.
            if (!Craft8x9WebServer.instance().isClassroomMode() && !endpoint.isManipulatorRelated(manipulator)) {
                return new RunErrorRes(crabUuid, "Entity not found", 0, 0L);
            }
            // The manipulator owner's id acts as the player for both the task listener and
            // evalScript.
            final String playerUuid = manipulator.getOwnerId().toString();
            final ITaskListener taskListener = Craft8x9WebServer.instance().gameClient.createTaskListener(playerUuid, getSelectedCrabUuid(endpoint), programName, source, compiledSource, args, manipulator, null);
            Logger.debug("RunCommand: evalScript by %s", playerUuid);
            // The SessionWriter sends the script's output to this endpoint's session, and the task
            // listener is given the same program, source and args.
            final boolean scriptRun = manipulator.evalScript(playerUuid, source, sourceMap, compiledSource, basePath, programName, args,
                    new Craft8x9Endpoint.SessionWriter(getSession(endpoint)),
                    taskListener
            );

            if (!scriptRun) {
                // A refused start is reported with the manipulator's current action count and a
                // runtime of 0.
                return new RunErrorRes(getSelectedCrabUuid(endpoint), "Cannot run script (is it already running?)", manipulator.getActionCount(), 0L);
            }
        } else {
            return new RunErrorRes(crabUuid, "Entity not found", 0, 0L);
        }

        // A successful start sends no direct reply.
        return null;
    }
}
