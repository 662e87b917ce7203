/*
 * Stops the script of the endpoint's selected manipulator, first taking the request's crabUuid as
 * the selection if it has one. If the script has already finished, the reply is a RunFinishedRes
 * with the uuid, action count, runtime and history size. Otherwise the script is interrupted and
 * no reply is sent. When no manipulator is found, the reply is also null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.StopReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.RunFinishedRes;
import com.elletra.mc8x9.utils.Logger;

public class StopCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        Logger.debug("onMessage stop");

        StopReq data = gson.fromJson(jsonObject, StopReq.class);
        String crabUuid = data.getCrabUuid();
        if (crabUuid != null) {
            setSelectedCrabUuid(endpoint, crabUuid);
        }

        return Craft8x9WebServer.instance().gameClient.findManipulator(getSelectedCrabUuid(endpoint)).map(
                manipulator -> {
                    final boolean alreadyFinished = manipulator.isScriptRunning() == false;
                    if (alreadyFinished) {
                        // Runtime is measured from the script's start time to now, not to when it
                        // ended. For example, a start time 1500 ms ago gives 1500.
                        long runtime = System.currentTimeMillis() - manipulator.getStartTime();
                        // The cast gives the lambda the result type BaseProtocol, matching the
                        // method's return type and the null in the other path.
                        return (BaseProtocol) new RunFinishedRes(
                                manipulator.getUniqueId().toString(),
                                manipulator.getActionCount(),
                                runtime,
                                manipulator.getHistorySize()
                        );
                    }

                    // Interrupting sends no reply here.
                    manipulator.interruptScript();
                    return null;
                }).orElse(null);
    }
}
