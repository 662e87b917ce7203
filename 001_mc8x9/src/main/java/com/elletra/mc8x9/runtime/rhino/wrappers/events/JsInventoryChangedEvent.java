/*
 * Exposes an inventory change to scripts as InventoryChangedEvent, copying the slot number and
 * type once when built and returning them from read-only properties.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.InventoryChangedEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsInventoryChangedEvent extends JsEvent {

    private final int slot;
    private final String type;

    @Override
    public String getClassName() {
        return "InventoryChangedEvent";
    }

    public JsInventoryChangedEvent() {
        // Uses -1 for the slot when no event is given.
        this.slot = -1;
        this.type = null;
    }

    public JsInventoryChangedEvent(final InventoryChangedEvent event) {
        super(event);
        this.slot = event.getSlot();
        this.type = event.getType();
    }

    @Override
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        // Throws to stop scripts from constructing it.
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public int getSlot() {
        return this.slot;
    }

    /**
     * Overrides JsEvent's getter to return the type copied at construction instead of asking the
     * event each time.
     */
    @Override
    @JSGetter
    public String getType() {
        return type;
    }
}
