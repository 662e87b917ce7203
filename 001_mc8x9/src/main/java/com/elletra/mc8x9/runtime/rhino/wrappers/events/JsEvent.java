/*
 * Base script wrapper for any IEvent, exposing its type and refusing construction from scripts;
 * subclasses add event-specific properties.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsEvent extends JavaScriptableObject {

    @Override
    public String getClassName() {
        return "Event";
    }

    protected final IEvent event;

    /**
     * Package-private, so only this package can make an event-less instance; event stays null.
     */
    JsEvent() {
        this.event = null;
    }

    public JsEvent(final IEvent event) {
        this.event = event;
    }

    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public String getType() {
        // Asked from the wrapped event on each read rather than stored.
        return event.getType();
    }
}
