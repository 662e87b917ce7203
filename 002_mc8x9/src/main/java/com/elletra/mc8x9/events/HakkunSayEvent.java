package com.elletra.mc8x9.events;

/**
 * A hakkun said something: the hakkun's UUID and the message.
 */
public class HakkunSayEvent {
    protected final String uuid;
    protected final String message;

    public HakkunSayEvent(String uuid, String message) {
        this.uuid = uuid;
        this.message = message;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMessage() {
        return message;
    }
}
