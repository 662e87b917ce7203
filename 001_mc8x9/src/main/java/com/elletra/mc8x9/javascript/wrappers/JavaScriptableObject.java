/*
 * Base for script-visible objects, with helpers that reach the running script's BlockManipulator
 * and log through thread-locals of the current Rhino Context. runCommand queues a command and
 * parks the script thread until the manipulator's callback supplies a result. runCommandAsync
 * queues a command and returns a future-backed object at once. dispatch and construct choose a
 * Java method or constructor by reflection from the runtime types of the script arguments.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.events.EvalScriptEvent;
import com.elletra.mc8x9.javascript.EndScriptException;
import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.javascript.rhino.InterruptibleContext;
import com.elletra.mc8x9.manipulators.BlockManipulator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

abstract public class JavaScriptableObject extends ScriptableObject {
    private final static String[] printOrder = new String[0];

    public String[] getPrintOrder() { return printOrder; }

    /**
     * Both accessors read thread-locals of the Context bound to the calling thread, so they only
     * work where a Context has the "manipulator" and "log" keys set.
     */
    protected static BlockManipulator manipulator() {
        return  ((BlockManipulator) Context.getCurrentContext().getThreadLocal("manipulator"));
    }

    protected static EvalScriptEvent.Log logger() { return ((EvalScriptEvent.Log) Context.getCurrentContext().getThreadLocal("log")); }

    /**
     * Blocks until the manipulator's callback fires, then returns its value or throws. The
     * one-element arrays are holders the callback can write to, and the lock guards them. The
     * while loop rechecks finished so that a spurious wakeup cannot end the wait. Returns null
     * without queuing anything if the thread is already interrupted.
     */
    @SuppressWarnings("unchecked")
    static <T> T runCommand(BlockManipulator.Command<T> cmd) {
        if (Thread.currentThread().isInterrupted()) return null;

        InterruptibleContext scriptContext = ((InterruptibleContext) Context.getCurrentContext());
        Object lock = new Object();
        boolean[] finished = new boolean[]{false};
        Object[] result = new Object[1];
        boolean interrupted = false;

        cmd.setLogger(logger());
        // The interruption timer is stopped before queuing and is restarted only after a non-error
        // result has come back.
        scriptContext.stopInterruptionTimer();

        manipulator().addCommand(cmd, resultOrException -> {
            synchronized(lock) {
                finished[0] = true;
                result[0] = resultOrException;
                lock.notify();
            }
        });

        synchronized(lock) {
            while(!finished[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // An interrupt during a sleep command aborts at once. For any other command
                    // the interrupt is only recorded, the loop keeps waiting for the command to
                    // finish, and the interrupt is raised afterwards.
                    interrupted = true;
                    if (cmd instanceof BlockManipulator.CommandSleep) throw new WrappedException(new InterruptedException());
                }
            }
        }
        if (interrupted) throw new WrappedException(new InterruptedException());

        // EndScriptException is rethrown unchanged, while any other Throwable is reduced to its
        // message in a script runtime error.
        if (result[0] instanceof EndScriptException) {
            throw (EndScriptException) result[0];
        } else if (result[0] instanceof Throwable) {
            throw ScriptUtils.runtimeError(((Throwable) result[0]).getMessage());
        }
        scriptContext.startInterruptionTimer(true);
        return (T) result[0];
    }

    /**
     * Does not block. The outcome reaches the script through the returned ScriptableFutureObject,
     * built on the future.
     */
    static <T> ScriptableFutureObject<T> runCommandAsync(BlockManipulator.Command<T> cmd, Scriptable scope) {
        // The callback resets the interrupt timer after settling the future, on success and on
        // failure alike.
        InterruptibleContext scriptContext = ((InterruptibleContext) Context.getCurrentContext());
        CompletableFuture<T> future = new CompletableFuture<>();

        cmd.setLogger(logger());
        // Report some thing to get file name and line number
        EvaluatorException error = Context.reportRuntimeError("");
        manipulator().addCommand(cmd, result -> {
            if (result instanceof Throwable) {
                // A failure is rebuilt with the source name, line and column captured before
                // queuing, so the script error carries the position of the call.
                EvaluatorException exception = new EvaluatorException(((Throwable) result).getMessage(), error.sourceName(), error.lineNumber(), error.lineSource(), error.columnNumber());
                future.completeExceptionally(exception);
            } else {
                future.complete((T) result);
            }
            scriptContext.resetInterruptTimer();
        });
        return new ScriptableFutureObject<>(future, scope);
    }

    /**
     * Considers the declared methods named methodName on thisObj's runtime class that take no more
     * parameters than there are args and whose parameter types accept the runtime class of each
     * leading argument. It invokes the one with the most parameters and drops the extra arguments;
     * on equal counts the first one seen wins. Example: setDataTag with ["abc"] matches
     * setDataTag(String), while the four-parameter static overload is skipped because 4 > 1.
     * Primitive parameters never match, and matched arguments must be non-null.
     */
    static Object dispatch(String methodName, Scriptable thisObj, Object[] args, Function funObj) {

        Method method = null;
        Class<?> clazz = thisObj.getClass();
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(methodName)) {
                Class<?>[] parameterTypes = m.getParameterTypes();
                if (parameterTypes.length <= args.length) {
                    boolean found = true;
                    for (int i = 0; i < parameterTypes.length; i++) {
                        if (!parameterTypes[i].isAssignableFrom(args[i].getClass())) {
                            found = false;
                            break;
                        }
                    }
                    if (found) {
                        if (method == null || method.getParameterCount() < m.getParameterCount())
                            method = m;
                    }
                }
            }
        }
        if (method == null) {
            throw ScriptUtils.functionCallError(((BaseFunction) funObj), thisObj, "Invalid parameters.");
        }
        try {
            // setAccessible lets the chosen method be called even when it is private.
            method.setAccessible(true);
            Object[] realParam = Arrays.copyOfRange(args, 0, method.getParameterCount());
            return method.invoke(thisObj, realParam);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            throw ScriptUtils.functionCallError(((BaseFunction) funObj), thisObj, "Invalid parameters.");
        }
    }

    /**
     * Uses the same selection as dispatch, but over the declared constructors of clazz, and wraps
     * the new instance with javaToJS using ctorObj as scope. A no-argument constructor always
     * qualifies, so it is the fallback when no longer constructor fits.
     */
    static Object construct(Class<?> clazz, Object[] args, Function ctorObj) {

        Constructor<?> constructor = null;
        for (Constructor<?> m : clazz.getDeclaredConstructors()) {
            Class<?>[] parameterTypes = m.getParameterTypes();
            if (parameterTypes.length <= args.length) {
                boolean found = true;
                for (int i = 0; i < parameterTypes.length; i++) {
                    if (!parameterTypes[i].isAssignableFrom(args[i].getClass())) {
                        found = false;
                        break;
                    }
                }
                if (found) {
                    if (constructor == null || constructor.getParameterCount() < m.getParameterCount())
                        constructor = m;
                }
            }
        }
        if (constructor == null) {
            throw ScriptUtils.constructorInvalidArgsError(ctorObj);
        }
        try {
            constructor.setAccessible(true);
            Object[] realParam = Arrays.copyOfRange(args, 0, constructor.getParameterCount());
            return ScriptUtils.javaToJS(constructor.newInstance(realParam), ctorObj);
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            e.printStackTrace();
            throw ScriptUtils.constructorInvalidArgsError(ctorObj);
        }
    }
}
