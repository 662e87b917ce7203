package com.elletra.mc8x9.runtime.rhino.wrappers.utils;

import com.elletra.mc8x9.runtime.rhino.ScriptUtils;

import java.util.List;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A read-only, array-like view of a Java list: scripts see length and the elements by index, and
 * with the Array prototype (its class name is Array) the array methods and for...of work on it.
 * Elements are converted for the script on each read.
 */
public class ScriptableList<T> extends ScriptableObject {

    private final List<T> list;

    public ScriptableList(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public String getClassName() {
        return "Array";
    }

    @Override
    public boolean has(int index, Scriptable start) {
        return index >= 0 && index < list.size();
    }

    @Override
    public Object get(int index, Scriptable start) {
        if (!has(index, start)) {
            return NOT_FOUND;
        }
        return ScriptUtils.javaToJS(list.get(index), getParentScope());
    }

    @Override
    public boolean has(String name, Scriptable start) {
        return "length".equals(name) || super.has(name, start);
    }

    @Override
    public Object get(String name, Scriptable start) {
        if ("length".equals(name)) {
            return list.size();
        }
        return super.get(name, start);
    }

    @Override
    public Object[] getIds() {
        Object[] ids = new Object[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
        }
        return ids;
    }
}
