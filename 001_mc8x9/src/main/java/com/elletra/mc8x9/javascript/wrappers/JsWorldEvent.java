package com.elletra.mc8x9.javascript.wrappers;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * "WorldEvent" object available to scripts, with properties exposing
 * the event name strings used to represent world event handlers. Use it like
 * "WorldEvent.LIVINGDROPS" instead of a string when you know one of the event
 * types available.
 */
public class JsWorldEvent extends ScriptableObject {

    @Override
    public String getClassName() {
        return "WorldEvent";
    }

    /**
     * Any other name, including names a ScriptableObject would normally resolve, reads as null
     * rather than NOT_FOUND.
     */
    @Override
    public Object get(String name, Scriptable start) {
        // The only value given as a literal rather than an Event constant.
        if (name.equals("SCHEDULED")) {
            return "8x9Craft.scheduled";
        }
        if (name.equals("BREAKBLOCK")) {
            return Event.EVENT_BREAKBLOCK;
        }
        if (name.equals("HARVESTDROPS")) {
            return Event.EVENT_HARVESTDROPS;
        }
        if (name.equals("RIGHTCLICKBLOCK")) {
            return Event.EVENT_RIGHTCLICKBLOCK;
        }
        if (name.equals("PLACEBLOCK")) {
            return Event.EVENT_PLACEBLOCK;
        }
        if (name.equals("LIVINGDAMAGE")) {
            return Event.EVENT_LIVINGDAMAGE;
        }
        if (name.equals("LIVINGDROPS")) {
            return Event.EVENT_LIVINGDROPS;
        }
        if (name.equals("PLAYERDEATH")) {
            return Event.EVENT_PLAYERDEATH;
        }
        if (name.equals("EXPLOSIONDETONATE")) {
            return Event.EVENT_EXPLOSIONDETONATE;
        }
        return null;
    }

}
