/*
 * Identifies a destroyed Hakkun by uuid and ownerId, both stored as given.
 */
package com.elletra.mc8x9.events;

public class HakkunDestroyedEvent {

    private final String uuid;
    private final String ownerId;

    public HakkunDestroyedEvent(String uuid, String ownerId) {
        this.uuid = uuid;
        this.ownerId = ownerId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getOwnerId() {
        return ownerId;
    }
}
