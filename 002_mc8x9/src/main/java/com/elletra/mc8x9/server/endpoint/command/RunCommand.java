/*
 * Handles a run request: it decodes a RunReq, settles which entity, program name and base path to
 * use, then has that entity's manipulator evaluate the script, with output written to the
 * endpoint's session through a SessionWriter. In classroom mode the program name and path come
 * from the current lesson of the student linked to the endpoint's selected entity. Otherwise they
 * come from the request, which may also change the endpoint's selected entity. The method returns
 * a RunErrorRes when the entity cannot be found or evalScript throws, and null in every other
 * case.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.runtime.IModuleResolver;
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
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject node) {

        RunReq data = gson.fromJson(node, RunReq.class);

        final String source = data.getSource();
        final String sourceMap = data.getSourceMap();
        final String compiledSource = data.getCompiledSource();

        String crabUuid;
        String programName;
        String basePath;

        final String[] args = data.getArgs();

        // In classroom mode the crabUuid, programName and basePath in the request are ignored; all
        // three come from the endpoint's selection and the school's lesson data.
        if (Craft8x9WebServer.instance().gameClient.isClassroomMode()) {
            // TODO: For now, for simplicity path to workspace must be the same as lesson id; to change ?
            IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
            Optional<School> school = gameClient.getSchool();
            if (!school.isPresent()) {
                // Every classroom-mode lookup failure returns null with no error response, which
                // the caller cannot tell apart from a script that started.
                return null;
            }

            crabUuid = endpoint.getSelectedCrabUuid();
            String studentId = school.get().getStudentIdByHakkun(crabUuid);
            Lesson lesson = school.get().getCurrentLesson(studentId);

            Optional<IManipulator> manipulator = gameClient.findManipulator(crabUuid);
            if (!manipulator.isPresent()) {
                return null;
            }

            if (lesson == null) {
                return null;
            }

            programName = lesson.getWorkspaceFilename();
            // For example, studentId "s1" and lesson id "L2" give "/s1/L2/codeworkspace/", and the
            // lesson's workspace file name is run from there.
            basePath = "/" + studentId + "/" + lesson.getId() + "/codeworkspace/";
        } else {
            crabUuid = data.getCrabUuid();
            programName = data.getProgramName();
            basePath = data.getBasePath();

            if (crabUuid != null) {
                // Only a non-null crabUuid replaces the selection; with null, the entity selected
                // earlier on this endpoint is used below.
                setSelectedCrabUuid(endpoint, crabUuid);
            }
        }

        // The lookup uses the endpoint's selection, not the local crabUuid, so when the request
        // had no crabUuid the error response below carries null.
        Optional<IManipulator> maybeManipulator = Craft8x9WebServer.instance().gameClient.findManipulator(getSelectedCrabUuid(endpoint));
        if (!maybeManipulator.isPresent()) {
            return new RunErrorRes(crabUuid, "Entity not found", 0, 0L);
        }

        IManipulator manipulator = maybeManipulator.get();
        // The owner's UUID acts as the player identity for the task listener, the module resolver
        // and evalScript.
        String playerUuid = manipulator.getOwnerId().toString();

        ITaskListener listener = Craft8x9WebServer.instance().gameClient.createTaskListener(playerUuid, getSelectedCrabUuid(endpoint),
                programName, source, compiledSource, args, manipulator, null);

        IModuleResolver moduleResolver = Craft8x9WebServer.instance().gameClient.moduleResolverForPlayer(playerUuid, basePath);

        Logger.debug("RunCommand: evalScript by %s", playerUuid);

        try {
            // Any exception from evalScript becomes an error response that reports the
            // manipulator's current action count.
            manipulator.evalScript(playerUuid, source, sourceMap, compiledSource,
                    basePath, programName, args, new Craft8x9Endpoint.SessionWriter(getSession(endpoint)), listener, moduleResolver);
        } catch (Exception ex) {
            return new RunErrorRes(getSelectedCrabUuid(endpoint), "Cannot run script (is it already running?)", manipulator.getActionCount(), 0L);
        }

        return null;
    }
}
