/*
 * Exposes a block-changed event to scripts, copying its position, direction and block at
 * construction and offering them as read-only properties; it also fills INeighbourChangedEvent, so
 * callers may read the direction through that interface.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.interfaces.IBlock;
import com.elletra.mc8x9.manipulators.events.BlockChangedEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockChangedEvent extends JsEvent implements INeighbourChangedEvent {

    private final JsBlockPos pos;
    private final EnumDirection direction;
    private final IBlock block;

    @Override
    public String getClassName() {
        return "BlockChangedEvent";
    }

    /**
     * Leaves all three fields null, so the block and direction getters need the event-taking
     * constructor.
     */
    public JsBlockChangedEvent() {
        this.pos = null;
        this.direction = null;
        this.block = null;
    }

    /**
     * Position is converted once here, so every read of position returns the same object; a read
     * joins it to the event's script.
     */
    public JsBlockChangedEvent(final BlockChangedEvent event) {
        super(event);
        this.pos = ScriptUtils.javaToJS(new JsBlockPos(event.getPos()), this);
        this.direction = event.getDirection();
        this.block = event.getBlock();
    }

    @Override
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public int getBlockId() {
        // Read from the block on each call rather than copied, unlike the JsBlockEvent subclasses.
        return this.block.getId();
    }

    @JSGetter
    public String getBlockName() {
        return this.block.getLocalizedName();
    }

    @JSGetter
    public JsBlockPos getPosition() {
        // Passes the cached object back through javaToJS instead of building a new one.
        return ScriptUtils.javaToJS(this.pos, this);
    }

    @Override
    @JSGetter
    public String getDirection() {
        // Returns the enum constant's declared name via Enum.name(), not toString().
        return this.direction.name();
    }
}
