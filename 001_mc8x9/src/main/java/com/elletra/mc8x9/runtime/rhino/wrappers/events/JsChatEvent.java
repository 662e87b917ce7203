/*
 * Exposes a chat event to scripts as ChatEvent, copying the message and the sender's name and UUID
 * once when built and returning those copies from read-only properties.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.ChatEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsChatEvent extends JsEvent {

    private final String message;
    private final String playerName;
    private final String playerUuid;

    @Override
    public String getClassName() {
        return "ChatEvent";
    }

    /**
     * Leaves all three strings null for instances not built from an event.
     */
    public JsChatEvent() {
        this.message = null;
        this.playerName = null;
        this.playerUuid = null;
    }

    public JsChatEvent(final ChatEvent event) {
        super(event);
        // Values are taken as strings here, so reads never go back to the event.
        this.message = event.getMessage();
        this.playerName = event.getPlayerName();
        this.playerUuid = event.getPlayerUuid();
    }

    @Override
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        // Throws so scripts cannot build a ChatEvent themselves.
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public String getMessage() {
        return this.message;
    }

    @JSGetter
    public String getPlayerName() {
        return this.playerName;
    }

    @JSGetter
    public String getPlayerUuid() {
        return this.playerUuid;
    }

}
