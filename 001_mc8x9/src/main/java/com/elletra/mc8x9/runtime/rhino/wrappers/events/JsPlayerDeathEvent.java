package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.PlayerDeathEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsPlayer;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

/**
 * Script-side view of a PlayerDeathEvent. Position and player are wrapped once here, so every read
 * returns the same JS objects.
 */
public class JsPlayerDeathEvent extends JsEvent {
    private final PlayerDeathEvent event;
    private final JsBlockPos pos;
    private final JsPlayer player;

    @Override
    public String getClassName() {
        return "PlayerDeathEvent";
    }
    /*!
		@locale en-US
		@skip
	*/
    public JsPlayerDeathEvent() {
        // The no-argument form leaves every field null, so the getters only work on instances
        // built from a PlayerDeathEvent.
        this.event = null;
        this.pos = null;
        this.player = null;
    }
    /*!
		@locale en-US
		@skip
	*/
    public JsPlayerDeathEvent(PlayerDeathEvent event) {
        super(event);
        this.event = event;
        // These are wrapped in this object's scope at construction rather than on each getter
        // call, so repeated access reuses one wrapper.
        pos = ScriptUtils.javaToJS(new JsBlockPos(event.getPos()), this);
        player = ScriptUtils.javaToJS(new JsPlayer(event.getPlayer()), this);
    }

    /**
     * Scripts cannot create this event with new. The JS constructor always throws.
     */
    @Override
    @JSConstructor
    /*!
        @locale en-US
        @skip
    */
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /*!
        @brief Gets the player attribute
        @locale en-US
        @example
            player = event.getPlayer();
        @tags JavaScript
    */
    @JSFunction
    public JsPlayer getPlayer() { return player; }

    /*!
        @brief Gets the player name
        @locale en-US
        @example
            playerName = event.playerName;
        @tags JavaScript
    */
    @JSGetter
    public String getPlayerName() { return player.getName(); }

    /*!
        @brief Gets the player uuid
        @locale en-US
        @example
            playerUuid = event.playerUuid;
        @tags JavaScript
    */
    @JSGetter
    public String getPlayerUuid() { return player.getUuid().toString(); }

    /*!
        @brief Gets the damage type
        @locale en-US
        @example
            damageType = event.getDamageType();
        @tags JavaScript
    */
    @JSFunction
    public String getDamageType() { return event.getDamageType(); }

    /*!
        @brief Gets the damage source
        @locale en-US
        @example
            damageSource = event.getDamageSource();
        @tags JavaScript
    */
    @JSFunction
    public String getDamageSource() { return event.getDamageSource(); }

    /*!
        @brief Gets position
        @locale en-US
        @example
            position = event.position;
        @tags JavaScript
    */
    @JSGetter
    public JsBlockPos getPosition() { return pos; }

    /**
     * Passes the script's flag straight to the backing event.
     */
    @JSFunction
    public void setCanceled(boolean canceled) { event.setCanceled(canceled); }
}
