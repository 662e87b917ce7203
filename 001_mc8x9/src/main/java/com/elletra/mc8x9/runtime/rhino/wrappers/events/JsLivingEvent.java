package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.LivingEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;

import org.mozilla.javascript.annotations.JSGetter;

/**
 * Base for entity events. Position, id and name are captured once at construction.
 */
public abstract class JsLivingEvent extends JsEvent {

    private final JsBlockPos pos;
    private final int entityId;
    private final String entityName;

    @Override
    public abstract String getClassName();

    /**
     * Leaves position and name null and the entity id at -1.
     */
    JsLivingEvent() {
        this.pos = null;
        this.entityId = -1;
        this.entityName = null;
    }

    /**
     * Package-private, so only subclasses in this package can wrap an event. Position is converted
     * once, so every read returns the same object; a read joins it to the event's script.
     */
    JsLivingEvent(final LivingEvent event) {
        super(event);
        this.pos = ScriptUtils.javaToJS(new JsBlockPos(event.getPos()), this);
        this.entityId = event.getEntityId();
        this.entityName = event.getEntityName();
    }

    @JSGetter
    public int getEntityId() {
        return this.entityId;
    }

    @JSGetter
    public String getEntityName() {
        return this.entityName;
    }

    @JSGetter
    public JsBlockPos getPosition() {
        return ScriptUtils.javaToJS(this.pos, this);
    }
}
