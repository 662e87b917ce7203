/*
 * Ends the current lesson for the student bound to this connection. The current lesson is only
 * checked for presence. When a manipulator matches the uuid selected on the endpoint, it is given
 * a teleport command to a free position found from the world spawn point, and its history is
 * cleared if that command succeeds. A LessonChangedEvent and a FinishLessonRes then follow,
 * whether or not a manipulator was found.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.events.LessonChangedEvent;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.manipulators.ICommandFactory;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.FinishLessonRes;
import com.elletra.mc8x9.utils.StringUtils;

public class LessonFinishCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        String studentId = endpoint.getStudentId();

        if (StringUtils.isNullOrEmpty(studentId))
            return new FailedRes("failed", "This connection was not bind a Student");

        final IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        return gameClient
                .getSchool()
                .map(school ->
                {
                    Lesson lesson = school.getCurrentLesson(studentId);
                    if (lesson != null) {
                        // This uuid is the one GetLessonInfoCommand stores on the endpoint. If
                        // none was stored, the lookup below may find nothing, and the teleport is
                        // then skipped.
                        String uuid = endpoint.getSelectedCrabUuid();

                        gameClient.findManipulator(uuid).ifPresent(manipulator -> {
                            // The search starts at the spawn point and is passed 8 as its second
                            // argument.
                            BlockPos spawnPoint = gameClient.findFreeSpace(gameClient.getSpawnPoint(), 8);
                            ICommandFactory commands = manipulator.commandFactory();

                            // History is cleared only in the success callback. The failure
                            // callback is empty, so a failed teleport leaves the history untouched
                            // and reports nothing.
                            manipulator.addCommand(
                                    commands.Teleport(spawnPoint),
                                    result -> manipulator.clearHistory(),
                                    exception -> {
                                    }
                            );
                        });
                        // The event and the response follow as soon as addCommand returns; neither
                        // waits for the command's callbacks.
                        Craft8x9WebServer.instance().gameClient.postEvent(new LessonChangedEvent(studentId));
                        return (BaseProtocol) new FinishLessonRes();
                    }
                    return new FailedRes("failed", "Can not found current lesson");
                })
                .orElse(new FailedRes("failed", "This mode is not classroom"));
    }
}
