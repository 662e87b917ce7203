/*
 * Exposes a right-click-on-block event to scripts as BlockClickedEvent: block and player values
 * come from fields JsBlockEvent copied from the event, and setCanceled writes back to the wrapped
 * event.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.RightClickBlockEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsPlayer;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockClickedEvent extends JsBlockEvent {

    @Override
    public String getClassName() {
        return "BlockClickedEvent";
    }

    public JsBlockClickedEvent() {
    }

    public JsBlockClickedEvent(final RightClickBlockEvent event) {
        super(event);
    }

    /**
     * Blocks script-side construction; a usable instance needs the RightClickBlockEvent
     * constructor.
     */
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public int getBlockId() {
        return blockId;
    }

    @JSGetter
    public String getBlockName() {
        return blockName;
    }

    @JSGetter
    public JsBlockPos getPosition() {
        // A new JsBlockPos is made per read from the stored position.
        return ScriptUtils.javaToJS(new JsBlockPos(this.pos), this);
    }

    /**
     * Called as a method, not read as a property, and wraps a new JsPlayer on each call.
     */
    @JSFunction
    public JsPlayer getPlayer() {
        return ScriptUtils.javaToJS(new JsPlayer(this.player), this);
    }

    @JSGetter
    public String getPlayerName() {
        return this.player.getName();
    }

    @JSGetter
    public String getPlayerUuid() {
        return this.player.getUniqueID().toString();
    }

    /**
     * The cast is valid since only a RightClickBlockEvent can be passed to the wrapping
     * constructor.
     */
    @JSFunction
    public void setCanceled(final boolean b) {
        ((RightClickBlockEvent) this.event).setCanceled(b);
    }
}
