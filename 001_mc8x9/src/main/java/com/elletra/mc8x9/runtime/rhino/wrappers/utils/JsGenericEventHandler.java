/*
 * Handles generic events by matching the event's type string instead of its Java class. It passes
 * the extra arguments of a GenericEvent to the script after the wrapped event.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.utils;

import com.google.common.collect.ObjectArrays;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.manipulators.events.GenericEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsEvent;

import org.mozilla.javascript.NativeFunction;

public class JsGenericEventHandler extends JsEventHandler<IEvent> {
    JsGenericEventHandler(String eventType, NativeFunction func) {
        super(eventType, func, GenericEvent.class, JsEvent.class);
    }

    @Override
    protected Object[] getArgs(Object wrappedEvent, IEvent event) {
        Object[] args = super.getArgs(wrappedEvent, event);

        if (event instanceof GenericEvent) {
            // For example, a wrapped event w with event arguments [a, b] gives the call arguments
            // [w, a, b].
            return ObjectArrays.concat(args, ((GenericEvent) event).getArgs(), Object.class);
        }
        return args;
    }

    @Override
    protected void validateType(IEvent event) {
        // Only the type string is checked; handle still builds a JsEvent through a constructor
        // that takes GenericEvent.
        if(!event.getType().equals(type)) {
            throw new RuntimeException("This handler can only handle events of type: " + type + ". " +
                    "Event's type: " + event.getType());
        }
    }
}
