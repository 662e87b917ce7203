/*
 * Exposes damage to a living entity as LivingDamageEvent: entity and position come from
 * JsLivingEvent, the damage type and amount are copied once here, and cancellation goes to the
 * wrapped event.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.LivingDamageEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsLivingDamageEvent extends JsLivingEvent {

    private final String damageType;
    private final float amount;

    @Override
    public String getClassName() {
        return "LivingDamageEvent";
    }

    public JsLivingDamageEvent() {
        // Null type and zero amount for instances not built from an event.
        this.damageType = null;
        this.amount = 0;
    }


    public JsLivingDamageEvent(final LivingDamageEvent event) {
        super(event);
        this.damageType = event.getDamageType();
        // The amount is captured now, so getAmount returns this copy, not a later value from the
        // event.
        this.amount = event.getAmount();
    }

    @Override
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public String getDamageType() {
        return damageType;
    }

    @JSGetter
    public float getAmount() {
        return amount;
    }

    /**
     * The cast holds because only a LivingDamageEvent reaches the wrapping constructor.
     */
    @JSFunction
    public void setCanceled(final boolean canceled) {
        ((LivingDamageEvent) this.event).setCanceled(canceled);
    }

}
