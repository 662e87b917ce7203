/*
 * Bridges Java events to a Rhino script function: handle checks the event, builds a script-facing
 * wrapper for it through a jsClass constructor that takes eventClass, converts that wrapper to a
 * script value and calls the stored function. Subclasses change the behaviour through two hooks,
 * validateType and getArgs, which handle calls in that order.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.utils;

import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IEventHandler;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;

public class JsEventHandler<T extends IEvent> implements IEventHandler<T> {
    protected final String type;
    private final NativeFunction func;

    private final Class<? extends T> eventClass;
    private final Class<? extends JavaScriptableObject> jsClass;

    JsEventHandler(String type, NativeFunction func, Class<? extends T> eventClass, Class<? extends JavaScriptableObject> jsClass) {
        this.type = type;
        this.func = func;

        this.eventClass = eventClass;
        this.jsClass = jsClass;
    }

    public Object handle(Context context, Scriptable scope, IEvent event) {
        validateType(event);

        try {
            // getConstructor matches parameter types exactly, so jsClass must declare a public
            // constructor whose single parameter is eventClass itself; otherwise
            // NoSuchMethodException is thrown.
            Constructor<? extends JavaScriptableObject> c = jsClass.getConstructor(eventClass);
            JavaScriptableObject jsEvent = c.newInstance(event);
            Object wrappedEvent = ScriptUtils.javaToJS(jsEvent, scope);

            // The scope is passed both as the scope and as the this object, so the script function
            // sees the scope as its receiver.
            return func.call(context, scope, scope, this.getArgs(wrappedEvent, event));
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // We turn it into a runtime exception
            e.printStackTrace();
            // For InvocationTargetException, the exception thrown by the wrapper constructor stays
            // reachable through the cause chain of the thrown exception.
            throw new RuntimeException(e);
        }
    }

    protected void validateType(IEvent event) {
        // A null event fails isInstance, and then building the message throws NullPointerException
        // instead.
        if(!eventClass.isInstance(event)) {
            throw new RuntimeException("This handler can only handle events of class: " + eventClass.getName() + ". " +
                    "Event's class: " + event.getClass().getName());
        }
    }

    @Override
    public String getType() {
        return this.type;
    }

    /**
     * By default the only argument is the wrapped event; the raw event is also passed so that
     * overrides can append extra values.
     */
    protected Object[] getArgs(Object wrappedEvent, IEvent event) {
        return new Object[] { wrappedEvent };
    }

}
