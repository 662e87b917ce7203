/*
 * Exposes a living entity's death to scripts as LivingDeathEvent, adding only cancellation to the
 * entity data JsLivingEvent provides.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.LivingDeathEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsLivingDeathEvent extends JsLivingEvent {

    @Override
    public String getClassName() {
        return "LivingDeathEvent";
    }

    public JsLivingDeathEvent() {
    }

    /**
     * JsLivingEvent copies the entity id, name and position from the event here.
     */
    public JsLivingDeathEvent(final LivingDeathEvent event) {
        super(event);
    }

    @Override
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        // Throws so scripts cannot construct it.
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /**
     * The cast holds since the wrapping constructor takes only a LivingDeathEvent.
     */
    @JSFunction
    public void setCanceled(final boolean canceled) {
        ((LivingDeathEvent) this.event).setCanceled(canceled);
    }

}
