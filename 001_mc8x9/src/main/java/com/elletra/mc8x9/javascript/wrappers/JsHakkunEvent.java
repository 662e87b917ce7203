/*
 * Script object "HakkunEvent" whose four upper-case property names resolve to Event constants.
 */
package com.elletra.mc8x9.javascript.wrappers;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JsHakkunEvent extends ScriptableObject {
    @Override
    public String getClassName() {
        return "HakkunEvent";
    }

    /**
     * Names are compared case-sensitively on each read rather than stored as slots. Any other
     * name, such as "chat", falls back to the normal ScriptableObject lookup.
     */
    @Override
    public Object get(String name, Scriptable start) {
        if (name.equals("CHAT")) {
            return Event.EVENT_CHAT;
        }
        if (name.equals("BLOCKCHANGED")) {
            return Event.EVENT_BLOCKCHANGED;
        }
        if (name.equals("REDSTONECHANGED")) {
            return Event.EVENT_REDSTONECHANGED;
        }
        if (name.equals("INVENTORYCHANGED")) {
            return Event.EVENT_INVENTORYCHANGED;
        }
        return super.get(name, start);
    }
}
