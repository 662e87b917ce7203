/*
 * Exposes an HTTP request event to scripts as HttpRequestEvent: parameters are read from the
 * request while output, headers and content type go to the response, each call going straight to
 * the wrapped HttpEvent.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.HttpEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsHttpEvent extends JsEvent {

    /**
     * Same object as the inherited event, kept with its own type so calls need no cast.
     */
    private final HttpEvent httpEvent;

    @Override
    public String getClassName() {
        return "HttpRequestEvent";
    }

    public JsHttpEvent() {
        this.httpEvent = null;
    }

    public JsHttpEvent(final HttpEvent event) {
        super(event);
        this.httpEvent = event;
    }

    @Override
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public long getTimestamp() {
        return httpEvent.getTime();
    }

    @JSFunction
    public boolean write(final String s) {
        // Returns the response's result for the write as is.
        return httpEvent.getResponse().write(s);
    }

    @JSFunction
    public void setHeader(final String name, final String value) {
        httpEvent.getResponse().setHeader(name, value);
    }

    @JSFunction
    public void setContentType(final String type) {
        httpEvent.getResponse().setContentType(type);
    }

    @JSFunction
    public String getParameter(final String name) {
        // Looked up on the request at call time; nothing is cached.
        return httpEvent.getRequest().getParameter(name);
    }

}
