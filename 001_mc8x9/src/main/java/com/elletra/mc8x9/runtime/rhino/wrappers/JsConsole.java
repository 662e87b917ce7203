/*
 * Gives scripts a console with debug, error, info and log. Each joins its arguments into one
 * message and sends it at the matching level to the logger that log() returns. A call whose
 * receiver is not this console object logs nothing. Scripts cannot construct a console.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.runtime.rhino.ConsoleUtil;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsConsole extends JavaScriptableObject {

    /**
     * Each argument is stringified and the parts are joined with single spaces: ("a", 1) becomes
     * "a" and the text for 1 with a space between. No arguments gives an empty message.
     */
    private static String getMessage(Object[] args) {
        return Arrays.stream(args).map(ConsoleUtil::stringify).collect(
                Collectors.joining(" ")
        );
    }

    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /**
     * Rhino's variadic signature, so any number of arguments is accepted.
     */
    @JSFunction
    public static Object debug(Context cx, Scriptable thisObj,
                               Object[] args, Function funObj) {
        // A detached call such as var f = console.debug; f("x") has the global object as receiver.
        // It returns undefined and logs nothing.
        if (!(thisObj instanceof JsConsole)) {
            return Undefined.instance;
        }
        log().debug(getMessage(args));
        return Undefined.instance;
    }

    @JSFunction
    public static Object error(Context cx, Scriptable thisObj,
                               Object[] args, Function funObj) {
        if (!(thisObj instanceof JsConsole)) {
            return Undefined.instance;
        }
        log().error(getMessage(args));
        return Undefined.instance;
    }

    @JSFunction
    public static Object info(Context cx, Scriptable thisObj,
                              Object[] args, Function funObj) {
        if (!(thisObj instanceof JsConsole)) {
            return Undefined.instance;
        }
        log().info(getMessage(args));
        return Undefined.instance;
    }

    @JSFunction
    public static Object log(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj) {
        if (!(thisObj instanceof JsConsole)) {
            return Undefined.instance;
        }
        // log() with no arguments is the inherited logger, not this static method; Java tells them
        // apart by their parameter lists.
        log().log(getMessage(args));
        return Undefined.instance;
    }

    @Override
    public String getClassName() {
        return "Console";
    }

}
