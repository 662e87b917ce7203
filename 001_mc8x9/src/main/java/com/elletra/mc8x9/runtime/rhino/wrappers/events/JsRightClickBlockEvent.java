package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.RightClickBlockEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsPlayer;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

/*!
    @brief RightClickBlockEvent

    The object of the event.

    @tags JavaScript.Events.RightClickBlockEvent
*/
public class JsRightClickBlockEvent extends JsBlockEvent {
    /**
     * The blockId, blockName, pos and player fields come from JsBlockEvent. Unlike the death
     * event, wrappers here are built on every call.
     */
    @Override
    public String getClassName() {
        return "RightClickBlockEvent";
    }
    /*!
		@locale en-US
		@skip
	*/
    public JsRightClickBlockEvent() { }
    /*!
		@locale en-US
		@skip
	*/
    public JsRightClickBlockEvent(RightClickBlockEvent event) {
        // JsBlockEvent fills every field used below. This class adds no state of its own.
        super(event);
    }

    /**
     * Scripts cannot construct this event. The call always throws.
     */
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /*!
        @brief Gets the id of the block
        @locale en-US
        @example
            blockId = event.blockId;
        @tags JavaScript.Events.RightClickBlockEvent
    */
    @JSGetter
    public int getBlockId() {
        return blockId;
    }

    /*!
        @brief Gets the register name of the block
        @locale en-US
        @example
            blockName = event.blockName;
        @tags JavaScript.Events.RightClickBlockEvent
    */
    @JSGetter
    public String getBlockName() {
        return blockName;
    }
    /*!
        @brief Gets the position of the block
        @locale en-US
        @example
            position = event.position;
        @tags JavaScript.Events.RightClickBlockEvent
    */
    @JSGetter
    public JsBlockPos getPosition() {
        // A new JsBlockPos is made per access, so two reads of event.position give distinct
        // objects.
        return ScriptUtils.javaToJS(new JsBlockPos(pos), this);
    }

    /*!
        @brief Gets the player attribute
        @locale en-US
        @example
            player = event.getPlayer();
        @tags JavaScript
    */
    @JSFunction
    public JsPlayer getPlayer() {
        // A new JsPlayer is wrapped on each call, so two calls return distinct objects.
        return ScriptUtils.javaToJS(new JsPlayer(player), this);
    }

    /*!
        @brief Gets the player name
        @locale en-US
        @example
            playerName = event.playerName;
        @tags JavaScript
    */
    @JSGetter
    public String getPlayerName() {
        // Reads the inherited player directly rather than through a JsPlayer wrapper.
        return player.getName();
    }

    /*!
        @brief Gets the player uuid
        @locale en-US
        @example
            playerUuid = event.playerUuid;
        @tags JavaScript
    */
    @JSGetter
    public String getPlayerUuid() { return player.getUniqueID().toString(); }
}
