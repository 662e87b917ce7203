/*
 * Records which crab a client has selected and whether the client wants world updates, then pushes
 * that crab's inventory to the client as a separate asynchronous message. The command's own reply
 * is always null.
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

public class NotifySelectedCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        Logger.debug("onMessage notify selected");

        NotifySelectedReq notifySelectedReq = gson.fromJson(jsonObject, NotifySelectedReq.class);
        @Deprecated
        String playerUuid = notifySelectedReq.getPlayerUuid();
        String crabUuid = notifySelectedReq.getCrabUuid();
        boolean subscribeWorldUpdates = notifySelectedReq.getSubscribeWorldUpdates();
        // A null crab uuid keeps the earlier selection, so the inventory below is for whichever
        // crab is selected after this step. If no manipulator matches that crab, no inventory is
        // sent. The world-update flag is stored on every request, including false.
        if (crabUuid != null) {
            setSelectedCrabUuid(endpoint, crabUuid);
        }
        setSubscribeWorldUpdates(endpoint, subscribeWorldUpdates);

        // Only a subscribing request adjusts the health counters and asks the endpoint to send the
        // blocks around the hakkun; unsubscribing does neither.
        if (subscribeWorldUpdates) {
            HealthMonitor.instance().incOpenRemoteViews();
            HealthMonitor.instance().decLoggedInStudents();
            endpoint.sendAllBlocksAroundHakkun();
        }

        // 選択されたらまずインベントリアイテムを送る
        // 別のエンドポイントとして送るのでここでは InventoryRes を返さないようにする
        Craft8x9WebServer.instance().gameClient.findManipulator(getSelectedCrabUuid(endpoint))
            .ifPresent(manipulator -> {
                    InventoryRes result = new InventoryRes(getSelectedCrabUuid(endpoint), manipulator.getInventory());
                    sendAsJsonAsync(endpoint, result);
                });

        return null;
    }
}
