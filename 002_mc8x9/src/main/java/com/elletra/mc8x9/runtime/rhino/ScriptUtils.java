package com.elletra.mc8x9.runtime.rhino;

import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ScriptableList;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSGetter;

/**
 * Hands Java values to scripts and builds the errors scripts see. The returned value is cast to
 * whatever type the caller expects.
 */
public class ScriptUtils {

    /**
     * A ScriptableObject (the wrappers) gets the top-level scope of scope as its parent and the
     * prototype of its class as defined in that scope, and is returned itself. Anything else goes
     * through Context.javaToJS.
     */
    @SuppressWarnings("unchecked")
    public static <T> T javaToJS(Object value, Scriptable scope) {
        if (value instanceof ScriptableObject) {
            ScriptRuntime.setObjectProtoAndParent((ScriptableObject) value, scope);
            return (T) value;
        }
        return (T) Context.javaToJS(value, scope);
    }

    /**
     * ScriptableObject.defineClass maps only the methods a class declares itself. This gives the
     * prototype of each wrapper class defined in scope the getters its base wrapper classes
     * declare, named as defineClass names them, unless the class has a property of that name.
     */
    public static void defineBaseGetters(ScriptableObject scope) {
        for (Object id : scope.getAllIds()) {
            Scriptable proto = id instanceof String ? ScriptableObject.getClassPrototype(scope, (String) id) : null;
            if (!(proto instanceof JavaScriptableObject)) {
                continue;
            }
            for (Class<?> base = proto.getClass().getSuperclass(); base != JavaScriptableObject.class; base = base.getSuperclass()) {
                for (Method method : base.getDeclaredMethods()) {
                    JSGetter getter = method.getAnnotation(JSGetter.class);
                    String name = getter == null ? null : !getter.value().isEmpty() ? getter.value()
                            : Character.toLowerCase(method.getName().charAt(3)) + method.getName().substring(4);
                    if (name != null && Modifier.isPublic(method.getModifiers()) && !proto.has(name, proto)) {
                        ((ScriptableObject) proto).defineProperty(name, null, method, null,
                                ScriptableObject.PERMANENT | ScriptableObject.DONTENUM | ScriptableObject.READONLY);
                    }
                }
            }
        }
    }

    /**
     * As javaToJS, but a List becomes an array-like ScriptableList over it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T javaToJSList(Object value, Scriptable scope) {
        if (value instanceof List) {
            return javaToJS(new ScriptableList<>((List<Object>) value), scope);
        }
        return javaToJS(value, scope);
    }

    /**
     * The text is the one of CANNOT_CREATE_EXCEPTION (JsEntityControlledKt).
     */
    public static ConstructorNotAllowedException contructorNotAllowedError(Scriptable obj) {
        return new ConstructorNotAllowedException(
                Context.reportRuntimeError("You cannot create objects of this class."));
    }

    public static EvaluatorException constructorInvalidArgsError(Function ctorObj) {
        String name = ctorObj instanceof BaseFunction ? ((BaseFunction) ctorObj).getFunctionName() : ctorObj.getClassName();
        return Context.reportRuntimeError("Invalid arguments for the constructor of " + name + ".");
    }

    public static EvaluatorException functionCallError(BaseFunction function, Scriptable thisObj, String message) {
        String owner = thisObj != null ? thisObj.getClassName() : "undefined";
        return Context.reportRuntimeError("Failed to execute '" + function.getFunctionName() + "' on '" + owner + "': " + message);
    }

    public static EcmaError propertyCallError(String property, String value) {
        return ScriptRuntime.typeError("Cannot access property '" + property + "' of " + value);
    }

    public static EvaluatorException runtimeError(String message) {
        return Context.reportRuntimeError(message);
    }
}
