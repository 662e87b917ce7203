/*
 * Exposes one BlockOption to scripts as a BlockOption object, where direction, old-block handling
 * and a data tag are read and set by name. Every accessor reads or writes the wrapped option, so
 * Java code that takes it through getRaw sees every change a script made. Scripts may construct it
 * with no arguments or with a direction name. setDataTag accepts a string, an object or an array;
 * objects and arrays are turned into a string before they are stored.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.helpers.BlockOption;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSSetter;

public class JsBlockOption extends JavaScriptableObject {

    /**
     * Made once per wrapper and never replaced, so getRaw always returns the instance that scripts
     * have been editing.
     */
    private final BlockOption option = new BlockOption();

    public JsBlockOption() {
    }

    private JsBlockOption(String direction) {
        // valueOf needs the exact constant name, case included; any other name throws
        // IllegalArgumentException and no object is built.
        option.setDirection(EnumDirection.valueOf(direction));
    }

    public BlockOption getRaw() {
        return option;
    }

    @JSConstructor
    public static Object JsConstructor(Context cx, Object[] args, Function ctorObj, boolean inNewExpr) {
        // A first argument that is not a string, such as a number, falls through to the
        // invalid-arguments error; arguments after the first are ignored.
        if (args.length == 0) {
            return new JsBlockOption();
        } else if (args[0] instanceof String) {
            return new JsBlockOption((String) args[0]);
        }
        throw ScriptUtils.constructorInvalidArgsError(ctorObj);
    }

    @JSGetter
    public String getDirection() {
        return option.getDirection().name();
    }

    @JSSetter
    public void setDirection(String name) {
        option.setDirection(EnumDirection.valueOf(name));
    }

    @JSGetter
    public String getOldBlockHandling() {
        return option.getOldBlockHandling();
    }

    @JSSetter
    public void setOldBlockHandling(String name) {
        option.setOldBlockHandling(name);
    }


    @JSFunction
    public String getDataTag() {
        return option.getDataTag();
    }

    @JSFunction
    public static void setDataTag(Context cx, Scriptable thisObj,
                                  Object[] args, Function funObj) {
        // The raw script arguments go to dispatch under this method's name; the overloads below
        // take a string, an object or an array.
        dispatch("setDataTag", thisObj, args, funObj);
    }

    public void setDataTag(String dataTag) {
        option.setDataTag(dataTag);
    }

    public void setDataTag(NativeObject json) {
        // The object is stringified first, so the tag is always stored as text whatever shape the
        // script passed.
        setDataTag(stringify(json));
    }

    public void setDataTag(NativeArray json) {
        setDataTag(stringify(json));
    }

    @Override
    public String getClassName() {
        return "BlockOption";
    }

}
