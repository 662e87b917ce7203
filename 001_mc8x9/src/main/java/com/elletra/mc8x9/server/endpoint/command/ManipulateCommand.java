/*
 * Runs one step command on the selected manipulator from a remote-control request. The request may
 * first replace the endpoint's selected crab UUID. The target is then looked up, and if it is idle
 * and the runtime engine is not locked, the command name is turned into a command from the
 * manipulator's factory and queued. Completion is reported later with ManipulationFinishedRes, so
 * run itself returns null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.manipulators.ICommand;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.ManipulateReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.ManipulationFinishedRes;
import com.elletra.mc8x9.utils.Logger;
import lombok.val;

public class ManipulateCommand extends ServerCommand {
    /*
        クラッブを操作する
     */
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        Logger.debug("onMessage manipulate");
        ManipulateReq data = gson.fromJson(jsonObject, ManipulateReq.class);

        String crabUuid = data.getCrabUuid();
        if (crabUuid != null) {
            setSelectedCrabUuid(endpoint, crabUuid);
        }

        val gameClient = Craft8x9WebServer.instance().gameClient;
        // The target is read back from the endpoint, so a request without a crab UUID acts on the
        // crab selected earlier.
        String targetUuid = getSelectedCrabUuid(endpoint);
        // When no manipulator matches, nothing is queued and no finished message is sent.
        gameClient.findManipulator(targetUuid)
                .ifPresent(manipulator -> {
                    if (manipulator.isIdle() && !gameClient.isRuntimeEngineLocked()) {
                        ICommand<?> command = null;
                        val commands = manipulator.commandFactory();
                        // Names are matched exactly and are case-sensitive. A name not listed
                        // leaves command null, so nothing is queued and no reply is sent. Dig
                        // always digs toward the front.
                        switch (data.getCommand()) {
                            case "Forward":
                                command = commands.Forward();
                                break;
                            case "Back":
                                command = commands.Back();
                                break;
                            case "StepLeft":
                                command = commands.StepLeft();
                                break;
                            case "StepRight":
                                command = commands.StepRight();
                                break;
                            case "TurnLeft":
                                command = commands.TurnLeft();
                                break;
                            case "TurnRight":
                                command = commands.TurnRight();
                                break;
                            case "Up":
                                command = commands.Up();
                                break;
                            case "Down":
                                command = commands.Down();
                                break;
                            case "Dig":
                                command = commands.Dig(EnumDirection.FRONT);
                                break;
                        }

                        if (command != null) {
                            // The success and error callbacks send the same finished message, so
                            // the client learns that the step ended but not how. The history is
                            // cleared right after queuing.
                            manipulator.addCommand(
                                    command,
                                    result -> endpoint.sendAsJsonAsync(new ManipulationFinishedRes(targetUuid)),
                                    error -> endpoint.sendAsJsonAsync(new ManipulationFinishedRes(targetUuid)));
                            manipulator.clearHistory();
                        }
                    } else {
                        // busy or engine locked: report finished right away
                        endpoint.sendAsJsonAsync(new ManipulationFinishedRes(targetUuid));
                    }
                });
        return null;
    }
}
