/*
 * Lists players under the players command; the caller's list is kept by reference, so later
 * changes to it show up here.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.PlayerVal;

import java.util.List;

public class PlayerRes extends BaseProtocol {
    private final List<PlayerVal> entities;

    public PlayerRes(List<PlayerVal> entities) {
        super("players");
        this.entities = entities;
    }
}
