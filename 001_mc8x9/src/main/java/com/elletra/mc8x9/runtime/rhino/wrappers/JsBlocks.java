/*
 * Lets scripts look up blocks as properties, for example Blocks.stone. Every property read is
 * looked up in the block registry and either returns a new item wrapper or throws. Scripts cannot
 * construct it.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.interfaces.IItem;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import java.util.Map;
import java.util.NoSuchElementException;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.annotations.JSConstructor;

public class JsBlocks extends JavaScriptableObject {

    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @Override
    public Object get(String name, Scriptable start) {
        // Every property name, including ones such as toString, goes through this map. A name that
        // is not a key throws NoSuchElementException wrapped for the script engine, instead of
        // giving undefined.
        Map<String, IItem> list = registries.blocks();
        if (list.containsKey(name)) {
            JsItem item = new JsItem(list.get(name));
            // Each read builds a new wrapper, placed in the parent scope of the object the lookup
            // started from.
            return ScriptUtils.javaToJS(item, start.getParentScope());
        }
        throw new WrappedException(new NoSuchElementException("Block not found."));
    }

    @Override
    public String getClassName() {
        return "Blocks";
    }

}
