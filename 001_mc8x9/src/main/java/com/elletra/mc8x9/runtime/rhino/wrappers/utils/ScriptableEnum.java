/*
 * Base for enums exposed to scripts: property reads look names up in enumMap, which subclasses
 * fill, and a name that is not in the map throws instead of reading as undefined.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.utils;

import com.elletra.mc8x9.runtime.rhino.ScriptUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

public abstract class ScriptableEnum extends JavaScriptableObject {

    protected final Map<String, String> enumMap = new HashMap<>();

    @Override
    public Object get(String name, Scriptable start) {
        if (!enumMap.containsKey(name)) {
            throw new WrappedException(new NoSuchElementException("Element not found."));
        }

        // The value is converted in the parent scope of start, the object the lookup began on.
        return ScriptUtils.javaToJS(enumMap.get(name), start.getParentScope());
    }
}
