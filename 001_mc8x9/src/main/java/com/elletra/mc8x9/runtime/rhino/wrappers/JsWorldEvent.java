/*
 * Maps uppercase constant names to the event-name strings that JsWorld's onBreakBlock,
 * onPlaceBlock and similar helpers pass to addListener, so scripts can refer to those events by
 * constant instead of by literal string.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ScriptableEnum;

import org.mozilla.javascript.annotations.JSConstructor;

/**
 * Names of the world events that scripts can listen for.
 */
public class JsWorldEvent extends ScriptableEnum {

    @Override
    public String getClassName() { return "WorldEvent"; }

    /**
     * Script-side construction always throws, while Java code still builds instances through the
     * no-argument constructor below.
     */
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
     }

    public JsWorldEvent() {

        enumMap.put("BREAKBLOCK", "8x9craft.breakblock");
        enumMap.put("HARVESTDROPS", "8x9craft.harvestdrops");
        enumMap.put("RIGHTCLICKBLOCK", "8x9craft.rightclickblock");
        enumMap.put("PLACEBLOCK", "8x9craft.placeblock");
        enumMap.put("LIVINGDAMAGE", "8x9craft.livingdamage");
        enumMap.put("LIVINGDROPS", "8x9craft.livingdrops");
        enumMap.put("PLAYERDEATH", "8x9craft.playerdeath");
        // The value ends in "detonates", matching the string onExplosionDetonate registers.
        enumMap.put("EXPLOSIONDETONATE", "8x9craft.explosiondetonates");
    }
}
