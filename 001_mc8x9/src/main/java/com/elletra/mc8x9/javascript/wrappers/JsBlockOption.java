/*
 * A mutable set of options that a script fills in, holding a direction, an old-block handling
 * string and a data tag, all null until set. The data tag setter is a static entry point that
 * hands its arguments to dispatch. Dispatch picks one of the private overloads by the runtime type
 * of the first argument. Objects and arrays are turned into text by TextUtil.objectToString before
 * being stored.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.util.TextUtil;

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
    private String direction;
    private String oldBlockHandling;
    private String dataTag;

    @Override
    public String getClassName() {
        return "BlockOption";
    }

    public JsBlockOption() {
        direction = null;
        oldBlockHandling = null;
        dataTag = null;
    }

    public JsBlockOption(String direction) {
        this.direction = direction;
        this.oldBlockHandling = null;
        this.dataTag = null;
    }

    /**
     * No arguments give an empty option, and a string first argument sets direction, with any
     * further arguments ignored. Anything else, such as a number, is rejected with a constructor
     * error.
     */
    @JSConstructor
    public static Object JsConstructor(Context cx, Object[] args, Function ctorObj, boolean inNewExpr) {
        if (args.length == 0) {
            return new JsBlockOption();
        } else if (args.length > 0 && args[0] instanceof String) {
            // <String direction>
            return new JsBlockOption((String) args[0]);
        } else {
            throw ScriptUtils.constructorInvalidArgsError(ctorObj);
        }
    }

    @JSGetter
    public String getDirection() { return direction; }

    @JSSetter
    public void setDirection(String s) {
        direction = s;
    }

    @JSGetter
    public String getOldBlockHandling() {
        return oldBlockHandling;
    }

    @JSSetter
    public void setOldBlockHandling(String s) {
      oldBlockHandling = s;
    }

    @JSFunction
    public String getDataTag() { return dataTag; }

    /**
     * A string, a script object or a script array is accepted. A number matches none of the
     * overloads, so dispatch raises its invalid-parameters error.
     */
    @JSFunction
    public static void setDataTag(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        dispatch("setDataTag", thisObj, args, funObj);
    }

    private void setDataTag(String s) {
        dataTag = s;
    }

    private void setDataTag(NativeObject o) {
        setDataTag(TextUtil.objectToString(o));
    }

    private void setDataTag(NativeArray o) {
        setDataTag(TextUtil.objectToString(o));
    }
}
