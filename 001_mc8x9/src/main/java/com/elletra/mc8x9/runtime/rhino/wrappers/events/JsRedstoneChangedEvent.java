package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.RedstoneChangedEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

/*!
    @brief RedstoneChangedEvent

    The object of the event.

    @tags JavaScript.Events.RedstoneChangedEvent
*/
public class JsRedstoneChangedEvent extends JsEvent implements INeighbourChangedEvent {
    /**
     * The position is wrapped once at construction and shared by every read of event.position.
     */
    private final RedstoneChangedEvent event;
    private final JsBlockPos pos;
    @Override
    public String getClassName() {
        return "RedstoneChangedEvent";
    }
    /*!
		@locale en-US
		@skip
	*/
    public JsRedstoneChangedEvent() {
        // The no-argument form leaves event and pos null, so the getters only work after the event
        // constructor has run.
        this.event = null;
        this.pos = null;
    }
    /*!
		@locale en-US
		@skip
	*/
    public JsRedstoneChangedEvent(RedstoneChangedEvent event) {
        super(event);
        this.event = event;
        pos = ScriptUtils.javaToJS(new JsBlockPos(event.getPos()), this);
    }

    /**
     * Scripts cannot construct this event. The call always throws.
     */
    @Override
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /*!
        @brief Gets the level of power in the redstone block
        @locale en-US
        @example
            level = event.level;
        @tags JavaScript.Events.RedstoneChangedEvent
    */
    @JSGetter
    public int getLevel() {
        // The level is passed through exactly as the backing event reports it, with no range check
        // here.
        return event.getLevel();
    }

    /*!
        @brief Gets Position
        @locale en-US
        @example
            position = event.position;
        @tags JavaScript
    */
    @JSGetter
    public JsBlockPos getPosition() {
        return pos;
    }

    /*!
        @brief Gets the direction where the changed block is
        @locale en-US
        @example
            direction = event.direction;
        @tags JavaScript.Events.RedstoneChangedEvent
    */
    @Override
    @JSGetter
    public String getDirection() {
        // Returns the enum constant's name, so renaming a constant changes the string that scripts
        // compare against.
        return event.getDirection().name();
    }
}
