/*
 * Builds the item list reply from every entry of the game client's item registry. Each value is
 * copied into an ItemDefinition with id, meta, name, localized name and registry name, and the
 * list is sorted by id and then meta. The result goes back directly as an ItemsRes.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.helpers.ItemDefinition;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.ItemsRes;
import lombok.val;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ItemsCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        // Only the map values are used; the registry keys are dropped, and the sort below fixes
        // the order of the reply.
        List<ItemDefinition> list = Craft8x9WebServer
                .instance()
                .gameClient
                .getRegistries()
                .items()
                .entrySet()
                .stream()
                .map(Map.Entry::getValue)
                .map(value -> new ItemDefinition(
                           value.getId(), value.getMeta(), value.getName(), value.getLocalizedName(), value.getRegistryName()))
                .sorted((a, b) -> {
                    // Orders by id first and breaks ties by meta, so entries (1,2), (1,0), (0,5)
                    // come out as (0,5), (1,0), (1,2).
                    if (a.getId() > b.getId()) return 1;
                    if (a.getId() < b.getId()) return -1;
                    return Integer.compare(a.getMeta(), b.getMeta());
                })
                .collect(Collectors.toList());

        val res = new ItemsRes();
        res.setItems(list);
        return res;
    }
}
