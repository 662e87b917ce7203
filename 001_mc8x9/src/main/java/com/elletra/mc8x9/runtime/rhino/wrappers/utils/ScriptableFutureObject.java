/*
 * Makes a CompletableFuture act as a script object: each Scriptable method first calls
 * ensureValue, which blocks on the future, and then forwards to the converted result. The result
 * is resolved once and cached. When the future produced null, reads, writes and deletes raise a
 * property-call error. In that case has and hasInstance return false, getIds returns an empty
 * array, getPrototype, getParentScope and getDefaultValue return null, and the setters do nothing.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.utils;

import com.elletra.mc8x9.runtime.rhino.ScriptUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.Wrapper;

public class ScriptableFutureObject<T> implements Scriptable {

    private final CompletableFuture<T> delegate;
    private final Scriptable parentScope;
    /**
     * Null both before resolution and after a null result; hasValue tells these two cases apart.
     */
    private Scriptable value;

    private boolean hasValue;

    /* package */ ScriptableFutureObject(CompletableFuture<T> delegate, Scriptable parentScope) {
        this.delegate = delegate;
        this.parentScope = parentScope;
    }

    /**
     * Blocks the calling thread until the future completes.
     */
    private void ensureValue() {
        if (hasValue){
            return;
        }

        Object value;
        try {
            value = delegate.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing so that callers higher up can still
            // see the interruption.
            Thread.currentThread().interrupt();
            throw new WrappedException(e);
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException so scripts see the future's own failure; after any
            // failure hasValue stays false, so the next access calls get again.
            throw new WrappedException(e.getCause());
        }
        // Set before the null check so that a null result is also cached and not fetched again.
        hasValue = true;

        if (value == null) {
            return;
        }

        // ScriptRuntime.toObject turns the converted value into a Scriptable, wrapping primitives
        // in object form, so every forwarding method has an object to call.
        this.value = ScriptRuntime.toObject(parentScope, ScriptUtils.javaToJSList(value, parentScope));
    }

    @Override
    public String getClassName() {
        ensureValue();
        // Reports "null" as the class name when the future produced null.
        return value != null ? value.getClassName() : "null";
    }

    @Override
    public boolean has(String name, Scriptable start) {
        ensureValue();
        return value != null && value.has(name, start);
    }

    @Override
    public boolean has(int index, Scriptable start) {
        ensureValue();
        return value != null && value.has(index, start);
    }

    @Override
    public Object get(String name, Scriptable start) {
        ensureValue();
        if (value == null) {
            throw ScriptUtils.propertyCallError(name, "null");
        }
        return value.get(name, start);
    }

    @Override
    public Object get(int index, Scriptable start) {
        ensureValue();
        if (value == null) {
            throw ScriptUtils.propertyCallError(String.valueOf(index), "null");
        }
        return value.get(index, start);
    }

    @Override
    public void put(String name, Scriptable start, Object value) {
        ensureValue();
        if (this.value == null) {
            throw ScriptUtils.propertyCallError(name, "null");
        }
        this.value.put(name, start, value);
    }

    @Override
    public void put(int index, Scriptable start, Object value) {
        ensureValue();
        if (this.value == null) {
            throw ScriptUtils.propertyCallError(String.valueOf(index), "null");
        }
        this.value.put(index, start, value);
    }

    @Override
    public void delete(String name) {
        ensureValue();
        if (value == null) {
            throw ScriptUtils.propertyCallError(name, "null");
        }
        value.delete(name);
    }

    @Override
    public void delete(int index) {
        ensureValue();
        if (value == null) {
            throw ScriptUtils.propertyCallError(String.valueOf(index), "null");
        }
        value.delete(index);
    }

    @Override
    public Scriptable getPrototype() {
        ensureValue();
        return value != null ? value.getPrototype() : null;
    }

    @Override
    public void setPrototype(Scriptable prototype) {
        ensureValue();
        if (value != null) {
            value.setPrototype(prototype);
        }
    }

    @Override
    public Scriptable getParentScope() {
        ensureValue();
        return value != null ? value.getParentScope() : null;
    }

    @Override
    public void setParentScope(Scriptable parent) {
        ensureValue();
        if (value != null) {
            value.setParentScope(parent);
        }
    }

    @Override
    public Object[] getIds() {
        ensureValue();
        return value != null ? value.getIds() : new Object[0];
    }

    @Override
    public Object getDefaultValue(Class<?> hint) {
        ensureValue();
        return value != null ? value.getDefaultValue(hint) : null;
    }

    @Override
    public boolean hasInstance(Scriptable instance) {
        ensureValue();
        return value != null && value.hasInstance(instance);
    }

    /**
     * Returns the underlying Java object when the converted value is a Rhino Wrapper, and
     * otherwise the Scriptable itself or null.
     */
    public Object unwrap() {
        ensureValue();
        if (value instanceof Wrapper) {
            return ((Wrapper) value).unwrap();
        }
        return value;
    }
}
