/*
 * Exposes a broken-block event to scripts as BlockBrokenEvent, reading block and player data
 * copied by JsBlockEvent and forwarding cancellation to the wrapped event.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.BreakBlockEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsPlayer;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockBrokenEvent extends JsBlockEvent {

    @Override
    public String getClassName() {
        return "BlockBrokenEvent";
    }

    public JsBlockBrokenEvent() {
    }

    /**
     * The only way to get a live instance; JsBlockEvent copies position, block id, name and player
     * from the event here.
     */
    public JsBlockBrokenEvent(final BreakBlockEvent event) {
        super(event);
    }

    /**
     * Throws so scripts cannot create this type with new; instances come from the Java side.
     */
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /**
     * The cast holds because the wrapping constructor accepts only a BreakBlockEvent.
     */
    @JSFunction
    public void setCanceled(final boolean b) {
        ((BreakBlockEvent) this.event).setCanceled(b);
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
        // Builds a fresh JsBlockPos on every read, so two reads give different objects.
        return ScriptUtils.javaToJS(new JsBlockPos(this.pos), this);
    }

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


}
