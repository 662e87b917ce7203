/*
 * Makes the result of an asynchronous task behave like an ordinary script object. Every Scriptable
 * method first calls ensureValue, which blocks until the future completes, converts the result
 * into a script object once and caches it; the call is then forwarded to that object. A null
 * result is cached as null. Reads, writes and deletes then throw a property error naming "null",
 * while has, getIds, getPrototype and similar queries answer as if the object were empty. A failed
 * future surfaces as a WrappedException carrying the task's own exception.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.Wrapper;

/**
 * Wraps a {@link CompletableFuture}, and provides a synchronous interface for resolving it.
 */
public class ScriptableFutureObject<T> implements Scriptable {
    private final CompletableFuture<T> delegate;
    private final Scriptable parentScope;

    /**
     * Null both before resolution and after a null result, so hasValue tells the two cases apart.
     */
    private Scriptable value;
    private boolean hasValue;

    ScriptableFutureObject(CompletableFuture<T> delegate, Scriptable parentScope) {
        this.delegate = delegate;
        this.parentScope = parentScope;
    }

    private void ensureValue() {
        if (hasValue) {
            return;
        }

        Object item;
        try {
            // Blocks the calling thread until the task finishes.
            item = delegate.get();
        } catch (InterruptedException e) {
            // The interrupt flag is restored because the InterruptedException is replaced by a
            // WrappedException, and callers further up would otherwise lose it.
            Thread.currentThread().interrupt();
            throw new WrappedException(e);
        } catch (ExecutionException e) {
            // Unwrapping the ExecutionException lets the script see the exception the task threw.
            throw new WrappedException(e.getCause());
        }

        // Set before the null check so a null result is cached and the future isn't read again. If
        // get threw, this line isn't reached and the next call reads the future again.
        hasValue = true;

        if (item == null) {
            return;
        }

        item = ScriptUtils.javaToJSList(item, parentScope);

        // ScriptRuntime.toObject wraps the converted item in a script object within the parent
        // scope, so the forwarding methods below can treat it uniformly.
        value = ScriptRuntime.toObject(parentScope, item);
    }

    /**
     * Returns the underlying Java object when the resolved value is a Wrapper, otherwise the
     * script object itself, or null for a null result.
     */
    public Object unwrap() {
        ensureValue();
        if (value instanceof Wrapper) {
            return ((Wrapper) value).unwrap();
        } else {
            return value;
        }
    }

    @Override
    public String getClassName() {
        ensureValue();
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
            // Reading a property of a null result fails the way reading a property of null does in
            // script, and names the property.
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
        // this.value is the cached result, as opposed to the parameter named value.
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
        // On a null result the new prototype is ignored without an error.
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
    public void setParentScope(Scriptable scope) {
        ensureValue();
        if (value != null) {
            value.setParentScope(scope);
        }
    }

    @Override
    public Object[] getIds() {
        ensureValue();
        // An empty array means enumerating a null result yields no properties.
        return value != null ? value.getIds() : new Object[0];
    }

    @Override
    public Object getDefaultValue(Class<?> typeHint) {
        ensureValue();
        return value != null ? value.getDefaultValue(typeHint) : null;
    }

    @Override
    public boolean hasInstance(Scriptable instance) {
        ensureValue();
        return value != null && value.hasInstance(instance);
    }
}
