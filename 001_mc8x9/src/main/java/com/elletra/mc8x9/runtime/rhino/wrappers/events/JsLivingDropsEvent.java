/*
 * Exposes a living entity's drops to scripts as LivingDropsEvent, adding only cancellation to the
 * entity data JsLivingEvent provides.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.LivingDropsEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsLivingDropsEvent extends JsLivingEvent {

    @Override
    public String getClassName() {
        return "LivingDropsEvent";
    }

    public JsLivingDropsEvent() {
    }

    /**
     * JsLivingEvent takes the entity id, name and position from the event here.
     */
    public JsLivingDropsEvent(final LivingDropsEvent event) {
        super(event);
    }

    @Override
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /**
     * The cast holds since only a LivingDropsEvent reaches the wrapping constructor.
     */
    @JSFunction
    public void setCanceled(final boolean canceled) {
        ((LivingDropsEvent) this.event).setCanceled(canceled);
    }
}
