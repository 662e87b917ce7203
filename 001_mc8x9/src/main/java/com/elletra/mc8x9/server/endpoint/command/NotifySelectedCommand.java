/*
 * Records which crab a client is viewing and whether it wants world updates, then pushes the
 * starting state. Subscribing increments the health monitor's count of open remote views and sends
 * the blocks around the selection. The inventory of the selected manipulator is looked up on a
 * background task and sent when ready, so run returns null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.NotifySelectedReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.InventoryRes;
import com.elletra.mc8x9.utils.Logger;

import java.util.concurrent.CompletableFuture;

public class NotifySelectedCommand extends ServerCommand {
    /*
        クラッブ選択を通知する
     */
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        Logger.debug("onMessage notify selected");
        NotifySelectedReq data = gson.fromJson(jsonObject, NotifySelectedReq.class);
        data.getPlayerUuid();

        String crabUuid = data.getCrabUuid();
        boolean subscribeWorldUpdates = data.getSubscribeWorldUpdates();
        // A request without a crab UUID keeps the earlier selection, but the subscription flag is
        // always overwritten.
        if (crabUuid != null) {
            setSelectedCrabUuid(endpoint, crabUuid);
        }
        setSubscribeWorldUpdates(endpoint, subscribeWorldUpdates);

        if (subscribeWorldUpdates) {
            HealthMonitor.instance()
                    .incOpenRemoteViews();
            sendAllBlocksAroundHakkun(endpoint);
        }

        // Send initial values
        CompletableFuture
                .supplyAsync(
                        () -> Craft8x9WebServer.instance().gameClient
                                .findManipulator(getSelectedCrabUuid(endpoint))
                                .map(manipulator -> new InventoryRes(
                                        getSelectedCrabUuid(endpoint),
                                        manipulator.getInventory()
                                ))
                ).thenAccept(result -> sendAsJsonAsync(endpoint, result));

        return null;
    }
}
