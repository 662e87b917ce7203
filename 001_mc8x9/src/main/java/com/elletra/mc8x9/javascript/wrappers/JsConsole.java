/*
 * Gives scripts a console whose debug, error, info and log functions each join their arguments and
 * send the text to the logger at the matching level. Scripts cannot create one, because the script
 * constructor always throws. Each function is a static varargs entry that receives the script's
 * this. Calling one detached from a JsConsole logs nothing and returns undefined.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.util.ConsoleUtil;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsConsole extends JavaScriptableObject {

	@Override
	public String getClassName() {
		return "Console";
	}
	
	
	/**
	 * Each argument is turned into text by ConsoleUtil.stringify and joined with single spaces.
	 * Two arguments give their two texts separated by one space, and no arguments give an empty
	 * string.
	 */
	private static String getMessage(Object[] args) {
    	return Arrays.stream(args)
    			.map(ConsoleUtil::stringify)
    			.collect(Collectors.joining(" "));
	}
	
	
	@JSConstructor
	public void JsConstructor() {
    	throw ScriptUtils.contructorNotAllowedError(this);
	}

	
	@JSFunction
	public static Object debug(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
        // This is the guard for detached calls, such as a function reference copied onto another
        // object: they are ignored silently rather than raising an error.
        if (! (thisObj instanceof JsConsole)) return Undefined.instance;

    	logger().debug(getMessage(args));
        
        return Undefined.instance;
      }

	
	@JSFunction
    public static Object error(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
        if (! (thisObj instanceof JsConsole)) return Undefined.instance;
        
        logger().error(getMessage(args));
        
        return Undefined.instance;
      }
  
	
    @JSFunction
    public static Object info(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
        if (! (thisObj instanceof JsConsole)) return Undefined.instance;

        logger().info(getMessage(args));
        
        return Undefined.instance;
      }
  

    @JSFunction
    public static Object log(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
        if (! (thisObj instanceof JsConsole)) return Undefined.instance;

        logger().log(getMessage(args));

        return Undefined.instance;
      }
  
}
