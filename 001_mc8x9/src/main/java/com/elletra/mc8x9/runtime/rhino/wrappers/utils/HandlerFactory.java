/*
 * Maps an event type string chosen by a script to a handler that calls the script's Rhino
 * function. Each known string is paired with the Java event class the runtime raises and the Js
 * wrapper class the script receives, so JsEventHandler can hand over an object with typed getters.
 * Any other string falls through to JsGenericEventHandler, which is given no class pair. Matching
 * is exact and case-sensitive, because a Java switch on a String compares with equals.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.utils;

import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IEventHandler;
import com.elletra.mc8x9.manipulators.events.BlockChangedEvent;
import com.elletra.mc8x9.manipulators.events.BreakBlockEvent;
import com.elletra.mc8x9.manipulators.events.ChatEvent;
import com.elletra.mc8x9.manipulators.events.ExplosionDetonateEvent;
import com.elletra.mc8x9.manipulators.events.HarvestDropsEvent;
import com.elletra.mc8x9.manipulators.events.HttpEvent;
import com.elletra.mc8x9.manipulators.events.InventoryChangedEvent;
import com.elletra.mc8x9.manipulators.events.LivingDamageEvent;
import com.elletra.mc8x9.manipulators.events.LivingDropsEvent;
import com.elletra.mc8x9.manipulators.events.PlaceBlockEvent;
import com.elletra.mc8x9.manipulators.events.PlayerDeathEvent;
import com.elletra.mc8x9.manipulators.events.RedstoneChangedEvent;
import com.elletra.mc8x9.manipulators.events.RightClickBlockEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsBlockBrokenEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsBlockChangedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsBlockPlacedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsChatEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsExplosionDetonateEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsHarvestDropsEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsHttpEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsInventoryChangedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsLivingDamageEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsLivingDropsEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsPlayerDeathEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsRedstoneChangedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsRightClickBlockEvent;

import org.mozilla.javascript.NativeFunction;

public class HandlerFactory {

    /**
     * Builds a new handler on every call, so registering the same type and function twice yields
     * two distinct handlers; a null type makes the String switch throw NullPointerException.
     */
    public static IEventHandler<IEvent> forType(String type, NativeFunction func) {
        //noinspection unchecked
        switch (type) {
            // For example, forType("8x9craft.blockchange", f) pairs BlockChangedEvent with
            // JsBlockChangedEvent; the wrapper name need not mirror the event name, as
            // BreakBlockEvent with JsBlockBrokenEvent shows.
            case "8x9craft.blockchange":
                return new JsEventHandler<>(type, func, BlockChangedEvent.class, JsBlockChangedEvent.class);
            case "8x9craft.breakblock":
                return new JsEventHandler<>(type, func, BreakBlockEvent.class, JsBlockBrokenEvent.class);
            case "8x9craft.chat":
                return new JsEventHandler<>(type, func, ChatEvent.class, JsChatEvent.class);
            case "8x9craft.http":
                return new JsEventHandler<>(type, func, HttpEvent.class, JsHttpEvent.class);
            case "8x9craft.inventorychange":
                return new JsEventHandler<>(type, func, InventoryChangedEvent.class, JsInventoryChangedEvent.class);
            case "8x9craft.placeblock":
                return new JsEventHandler<>(type, func, PlaceBlockEvent.class, JsBlockPlacedEvent.class);
            case "8x9craft.redstonechange":
                return new JsEventHandler<>(type, func, RedstoneChangedEvent.class, JsRedstoneChangedEvent.class);
            case "8x9craft.rightclickblock":
                return new JsEventHandler<>(type, func, RightClickBlockEvent.class, JsRightClickBlockEvent.class);
            case "8x9craft.harvestdrops":
                return new JsEventHandler<>(type, func, HarvestDropsEvent.class, JsHarvestDropsEvent.class);
            case "8x9craft.livingdamage":
                return new JsEventHandler<>(type, func, LivingDamageEvent.class, JsLivingDamageEvent.class);
            case "8x9craft.livingdrops":
                return new JsEventHandler<>(type, func, LivingDropsEvent.class, JsLivingDropsEvent.class);
            // The JsPlayerDeathEvent wrapper exposes setCanceled, so a script handling this type
            // can cancel the underlying event.
            case "8x9craft.playerdeath":
                return new JsEventHandler<>(type, func, PlayerDeathEvent.class, JsPlayerDeathEvent.class);
            // The key ends in "detonates"; "8x9craft.explosiondetonate" does not match it and
            // would reach the generic handler instead.
            case "8x9craft.explosiondetonates":
                return new JsEventHandler<>(type, func, ExplosionDetonateEvent.class, JsExplosionDetonateEvent.class);
            // Unknown or misspelled types are not rejected here; they quietly get a generic
            // handler.
            default:
                return new JsGenericEventHandler(type, func);
        }
    }
}
