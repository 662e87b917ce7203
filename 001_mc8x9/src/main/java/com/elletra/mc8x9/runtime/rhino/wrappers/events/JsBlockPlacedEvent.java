/*
 * Exposes a block-placement event to scripts as BlockPlacedEvent, with block and player data read
 * from JsBlockEvent's copied fields and cancellation passed to the wrapped PlaceBlockEvent.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.PlaceBlockEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsPlayer;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockPlacedEvent extends JsBlockEvent {

    @Override
    public String getClassName() {
        return "BlockPlacedEvent";
    }

    public JsBlockPlacedEvent() {
    }

    public JsBlockPlacedEvent(final PlaceBlockEvent event) {
        super(event);
    }

    /**
     * Throws so creating a BlockPlacedEvent with new fails in scripts.
     */
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /**
     * The cast relies on the wrapping constructor taking only a PlaceBlockEvent.
     */
    @JSFunction
    public void setCanceled(final boolean canceled) {
        ((PlaceBlockEvent) this.event).setCanceled(canceled);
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
        // Each read wraps the stored position in a new JsBlockPos.
        return ScriptUtils.javaToJS(new JsBlockPos(this.pos), this);
    }

    /**
     * A method rather than a getter; every call wraps the stored player in a new JsPlayer.
     */
    @JSFunction
    public JsPlayer getPlayer() {
        return ScriptUtils.javaToJS(new JsPlayer(this.player), this);
    }

    @JSGetter
    public String getPlayerName() {
        // Player name and UUID are read from the stored player on each access.
        return this.player.getName();
    }

    @JSGetter
    public String getPlayerUuid() {
        return this.player.getUniqueID().toString();
    }
}
