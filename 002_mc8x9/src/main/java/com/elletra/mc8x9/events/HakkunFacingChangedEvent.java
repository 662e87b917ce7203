/*
 * Immutable notice that the entity with crabUuid now faces a new direction, using the helpers
 * EnumFacing rather than Minecraft's.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.helpers.EnumFacing;

public class HakkunFacingChangedEvent {
    protected final String crabUuid;
    protected final EnumFacing facing;

    public HakkunFacingChangedEvent(String crabUuid, EnumFacing facing) {
        this.crabUuid = crabUuid;
        this.facing = facing;
    }

    public String getCrabUuid() {
        return crabUuid;
    }

    public EnumFacing getFacing() {
        return facing;
    }
}
