/*
 * Carries one script event: a type string taken from the constants below, its arguments, and
 * optionally a script function to call for it. packArgs turns the stored arguments into what is
 * passed to that function. For most types it converts them through ScriptUtils.javaToJS against a
 * scope, but three types pass their arguments through unchanged.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;

import java.util.Arrays;
import java.util.List;

import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;

public class Event {
    public final static String EVENT_SCHEDULED = "8x9Craft.scheduled";

    public String type;
    public List<Object> args;
    public NativeFunction handler;

    /**
     * The varargs array is wrapped by Arrays.asList, so args is a fixed-size list backed by that
     * array, and handler stays null with this constructor.
     */
    public Event(String type, Object... args) {
        this.type = type;
        this.args = Arrays.asList(args);
    }

    public Event(String type, NativeFunction handler, Object[] args) {
        this.type = type;
        this.handler = handler;
        this.args = Arrays.asList(args);
    }

    public String getName() {
        return type;
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    /**
     * Returns null rather than an empty array when there are no arguments. Read-file, HTTP GET and
     * scheduled events hand back their raw arguments. Every other type has each argument converted
     * for the given scope.
     */
    public Object[] packArgs(Scriptable scope) {
        if(args.size()==0)
            return null;
        else if (type.equals(EVENT_READ_FILE) || type.equals(EVENT_HTTP_GET) || type.equals(EVENT_SCHEDULED))
            return args.toArray();
        else
            return args.stream().map(arg -> ScriptUtils.javaToJS(arg, scope)).toArray();
    }

    /**
     * Types are matched with String.equals, so the exact spelling and case of each value matters.
     */
    public static String EVENT_CHAT = "8x9Craft.chat";
    public static String EVENT_BLOCKCHANGED = "8x9Craft.blockchange";
    public static String EVENT_REDSTONECHANGED = "8x9Craft.redstonechange";
    public static String EVENT_INVENTORYCHANGED = "8x9Craft.inventoryadd";
    public static String EVENT_READ_FILE = "8x9Craft.readfile";
    public static String EVENT_HTTP_GET = "8x9Craft.httpget";
    public static String EVENT_HTTP_POST = "8x9Craft.httppost";

    public static String EVENT_BREAKBLOCK = "8x9Craft.breakblock";
    public static String EVENT_HARVESTDROPS="8x9Craft.harvestdrops";
    public static String EVENT_RIGHTCLICKBLOCK = "8x9Craft.rightclickblock";
    public static String EVENT_PLACEBLOCK = "8x9Craft.placeblock";
    public static String EVENT_LIVINGDAMAGE = "8x9Craft.livingdamage";
    public static String EVENT_LIVINGDROPS = "8x9Craft.livingdrops";
    public static String EVENT_PLAYERDEATH = "8x9Craft.Playerdeath";
    public static String EVENT_EXPLOSIONDETONATE = "8X9Craft.ExplosionDetonate";
}
