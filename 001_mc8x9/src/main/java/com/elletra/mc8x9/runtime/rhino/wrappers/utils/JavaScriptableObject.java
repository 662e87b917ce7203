/*
 * Base for Java objects exposed to scripts in the Rhino runtime. On construction it captures the
 * environment, registries, manipulator, command factory and log from thread-locals of the current
 * Context. Subclasses hand commands to the manipulator either by blocking the script thread until
 * a callback fires (runCommand) or by returning a future at once (runCommandAsync), and
 * waitForEvent blocks on the manipulator's wait queue for one named event type. dispatch and
 * construct choose a declared method or constructor by reflection from script arguments,
 * preferring the match with the most parameters.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.utils;

import com.google.common.collect.ObjectArrays;
import com.elletra.mc8x9.IEnvironment;
import com.elletra.mc8x9.IRegistries;
import com.elletra.mc8x9.exceptions.EndScriptException;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.manipulators.ICommand;
import com.elletra.mc8x9.manipulators.ICommandFactory;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.manipulators.ISleepCommand;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.rhino.InterruptibleContext;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

/*!
    @brief Abstract class for common utility functions
    @locale en-US
    @tags JavaScript
*/
public abstract class JavaScriptableObject extends ScriptableObject {

    /**
     * The empty array returned by getPrintOrder; having length zero, it is shared by every
     * instance.
     */
    private static final String[] printOrder = {};
    /**
     * Set once in the constructor from thread-locals; all five are null when the object is built
     * with no current Context.
     */
    protected final IEnvironment environment;
    protected final IRegistries registries;
    protected final IManipulator manipulator;
    protected final ICommandFactory commands;
    protected final ILog log;

    /*!
        @brief Gttor de la propietat printOrder.
        @locale ca-ES
        @skip
     */
    public String[] getPrintOrder() { return printOrder; }

    /**
     * Wrappers also get built through no-argument constructors, possibly outside any entered
     * Context, which is why that case is tolerated instead of failing.
     */
    protected JavaScriptableObject() {
        if (Context.getCurrentContext() == null) {
            environment = null;
            registries = null;
            manipulator = null;
            commands = null;
            log = null;
        } else {
            environment = environment();
            registries = registries();
            manipulator = manipulator();
            log = log();
            // The command factory comes from the manipulator, so a missing "manipulator"
            // thread-local makes construction throw NullPointerException here.
            commands = manipulator.commandFactory();
        }
    }

    /**
     * These read the thread-locals afresh on each call and need an entered Context; with none,
     * getCurrentContext returns null and the call throws.
     */
    protected static IEnvironment environment() { return (IEnvironment) Context.getCurrentContext().getThreadLocal("environment"); }
    protected static IRegistries registries() { return (IRegistries) Context.getCurrentContext().getThreadLocal("registries"); }
    protected static IManipulator manipulator() { return (IManipulator) Context.getCurrentContext().getThreadLocal("manipulator"); }
    protected static ICommandFactory commands() { return manipulator().commandFactory(); }
    protected static ILog log() { return (ILog) Context.getCurrentContext().getThreadLocal("log"); }

    /**
     * The instance overloads use this object as the scope. With no class the raw result is
     * returned; with a class it is wrapped in that type. The casts are unchecked, so a mismatched
     * type surfaces as ClassCastException at the caller.
     */
    protected <T> T runCommand(ICommand<T> cmd) { return runCommand(cmd, null, this); }
    protected <T, U> U runCommand(ICommand<T> cmd, Class<U> clazz) { return runCommand(cmd, clazz, this); }
    protected static <T> T runCommand(ICommand<T> cmd, Scriptable scope) { return (T) runCommandImpl(cmd, null, scope); }
    protected static <T, U> U runCommand(ICommand<T> cmd, Class<U> clazz, Scriptable scope) { return (U) runCommandImpl(cmd, clazz, scope); }

    /**
     * Queues the command and parks the script thread on a private lock until the manipulator calls
     * either the result or the exception callback, then turns the outcome into a return value or a
     * script error.
     */
    private static <T, U> Object runCommandImpl(ICommand<T> cmd, Class<U> clazz, Scriptable scope) {

        // An already-interrupted thread gets null without the command ever being queued.
        if (Thread.currentThread().isInterrupted())
            return null;

        // The cast requires that scripts run in an InterruptibleContext.
        InterruptibleContext scriptContext = (InterruptibleContext) Context.getCurrentContext();

        // The lambdas can capture only effectively final locals, so the flag and result live in
        // one-element arrays that the callbacks write into.
        Object lock = new Object();
        boolean[] finished = { false };
        Object[] result = new Object[1];
        boolean interrupted = false;

        // The command logs through the script's own log.
        cmd.setLogger(log());

        // The interruption timer is paused while waiting and restarted further down only on a
        // normal finish; the interrupted path throws first and leaves it stopped.
        scriptContext.stopInterruptionTimer();

        // Holding the lock while queuing means a callback on another thread blocks on synchronized
        // until wait releases the lock, so its notify cannot be lost before the wait starts.
        synchronized (lock) {
            // Success and failure both store into result[0]; they are told apart afterwards by
            // checking instanceof Throwable.
            manipulator().addCommand(cmd, cmdResult -> {
                synchronized (lock) {
                    finished[0] = true;
                    result[0] = cmdResult;
                    lock.notify();
                }
            }, exception -> {
                synchronized (lock) {
                    finished[0] = true;
                    result[0] = exception;
                    lock.notify();
                }
            });

            // The loop re-checks the flag to cope with spurious wakeups.
            while (!finished[0]) {
                try {
                    // An InterruptedException clears the thread's interrupt status; the flag is
                    // recorded and waiting continues until the command reports back, except for
                    // sleep commands.
                    lock.wait();
                } catch (InterruptedException e) {
                    // Interrupted externally
                    interrupted = true;

                    // A sleep command aborts at once instead of waiting for its callback.
                    if (cmd instanceof ISleepCommand)
                        throw new WrappedException(new InterruptedException());
                }
            }

        }

        // An interrupted wait discards the result and throws the manipulator's interrupt reason,
        // rethrown as-is if it is already a WrappedException and wrapped otherwise, or a plain
        // InterruptedException when there is no reason.
        if (interrupted) {
            Throwable reason = manipulator().getInterruptReason();
            if (reason instanceof WrappedException)
                throw (WrappedException) reason;
            if (reason != null)
                throw new WrappedException(reason);

            throw new WrappedException(new InterruptedException());
        }

        // Restarted once the command has finished, whether it returned a result or an exception.
        scriptContext.startInterruptionTimer(true);

        // EndScriptException passes through unchanged; any other Throwable becomes a script
        // runtime error that carries only its message.
        if (result[0] instanceof EndScriptException)
            throw (EndScriptException) result[0];

        if (result[0] instanceof Throwable)
            throw ScriptUtils.runtimeError(((Throwable) result[0]).getMessage());

        if (clazz == null)
            return result[0];

        // A null result is returned unwrapped, because wrapObject calls getClass on its argument.
        return result[0] == null ? result[0] : wrapObject(result[0], clazz, scope);
    }

    protected <T> ScriptableFutureObject<T> runCommandAsync(ICommand<T> cmd) {
        return runCommandAsync(cmd, this);
    }

    /**
     * Returns without waiting. The outcome reaches the script through the returned
     * ScriptableFutureObject in scope.
     */
    protected static <T> ScriptableFutureObject<T> runCommandAsync(ICommand<T> cmd, Scriptable scope) {
        // Does not pause the timer or wait; the manipulator's callbacks complete the future later.
        InterruptibleContext scriptContext = (InterruptibleContext) Context.getCurrentContext();
        CompletableFuture<T> future = new CompletableFuture<>();
        cmd.setLogger(log());

        // The error is created now, while the script sits on the calling line, only to record the
        // source name, line and column. The failure callback copies that position into the error
        // it places on the future, so the script sees where the call was made.
        EvaluatorException error = Context.reportRuntimeError("");
        // Both outcomes reset the interruption timer after completing the future.
        manipulator().addCommand(cmd, result -> {
            future.complete(result);
            scriptContext.resetInterruptTimer();
        }, throwable -> {
            EvaluatorException exception = new EvaluatorException(throwable.getMessage(),
                    error.sourceName(), error.lineNumber(),
                    error.lineSource(), error.columnNumber());
            future.completeExceptionally(exception);
            scriptContext.resetInterruptTimer();
        });

        return new ScriptableFutureObject<>(future, scope);
    }

    /**
     * Blocks until an event of type msgName arrives. Returns null once the thread is interrupted
     * or the script stops running; in that case the timer stays stopped.
     */
    protected static IEvent waitForEvent(String msgName) {

        InterruptibleContext scriptContext = (InterruptibleContext) Context.getCurrentContext();
        // The wait is registered before the first takeWait.
        manipulator().waitStart(msgName);

        // The timer is stopped again on each pass before blocking.
        while (!Thread.currentThread().isInterrupted() && manipulator().isScriptRunning()) {
            scriptContext.stopInterruptionTimer();
            final IEvent event;
            try {
                event = manipulator().takeWait();
            } catch(InterruptedException e){
                e.printStackTrace();
                manipulator().waitStop();
                throw new WrappedException(new InterruptedException());
            }

            // A null result or an event of another type is consumed and dropped, and the loop
            // takes again.
            if (event != null && event.getType().equals(msgName)) {
                scriptContext.startInterruptionTimer(true);
                return event;
            }
        }

        return null;
    }

    private static Object wrapObject(Object obj, Scriptable scope) {
        return ScriptUtils.javaToJS(obj, scope);
    }

    /**
     * Looks up a public constructor of clazz taking obj's exact class. Failing that, it tries
     * obj's class's public member classes and its directly implemented interfaces, and a later
     * match overwrites an earlier one. Superclasses are not among the candidates.
     */
    private static <T> T wrapObject(Object obj, Class<T> clazz, Scriptable scope) {
        Class<?> objClass = obj.getClass();
        try {
            Constructor<T> constructor = null;
            try {
                constructor = clazz.getConstructor(objClass);
            } catch (NoSuchMethodException exception) {

                // Class.class only sets the element type of the concatenated array; it is not
                // itself a candidate.
                Class[] objCasts = ObjectArrays.concat(objClass.getClasses(), objClass.getInterfaces(), Class.class);
                for (Class cls : objCasts) {
                    try {
                        constructor = clazz.getConstructor(cls);
                    } catch (NoSuchMethodException ignored) {}
                }

                // With no candidate the original NoSuchMethodException is rethrown to the catch
                // below, so the script receives null.
                if (constructor == null)
                    throw exception;
            }

            T instance = constructor.newInstance(obj);
            // The new wrapper is converted for the given scope before being cast back to clazz.
            return clazz.cast(ScriptUtils.javaToJSList(instance, scope));

        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calls the function with the parent scope as its scope and this object as its this-object; it
     * needs an entered Context.
     */
    protected Object evalFunction(BaseFunction func, Object[] args) {
        return func.call( Context.getCurrentContext(), getParentScope(), this, args );
    }

    /**
     * Picks, among methods declared on the runtime class itself (inherited ones are not searched),
     * a method with this name whose every parameter type accepts the matching argument's class.
     * Surplus arguments are ignored. With arguments ("a", 2.0), both f(String) and f(String,
     * Double) match and f(String, Double) wins. If only f(String, int) exists nothing matches
     * here, because primitive types never accept a boxed class, and the casting pass is tried
     * instead.
     */
    protected static Object dispatch( String methodName, Scriptable thisObj, Object[] args, Function funObj ) {
        Class<?> clazz = thisObj.getClass();
        Method method = null;
        for ( Method m : clazz.getDeclaredMethods() ) {
            if ( m.getName().equals( methodName ) ) {
                Class<?>[] params = m.getParameterTypes();
                if ( params.length <= args.length ) {
                    boolean matches = true;
                    for ( int i = 0; i < params.length; i++ ) {
                        // A null argument makes getClass throw NullPointerException.
                        if ( ! (params[i].isAssignableFrom( args[i].getClass() ) )) {
                            matches = false;
                            break;
                        }
                    }
                    // Among matches with equal parameter counts the first one found is kept, and
                    // getDeclaredMethods returns methods in no set order.
                    if ( matches && ( method == null || method.getParameterCount() < m.getParameterCount() ) ) {
                        method = m;
                    }
                }
            }
        }
        if ( method == null ) {
            return dispatchAllowingCasts( methodName, thisObj, args, funObj );
        } else {
            try {
                method.setAccessible( true );
                // Arguments beyond the chosen method's parameter count are dropped.
                Object[] finalParams = Arrays.copyOfRange( args, 0, method.getParameterCount() );
                return method.invoke( thisObj , finalParams );
            } catch (IllegalAccessException | InvocationTargetException e ) {
                // The target's RuntimeException or Error is rethrown unwrapped so the script sees
                // it; checked causes and access failures are printed and reported as "Invalid
                // parameters.".
                if ( e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException )
                    throw (RuntimeException) e.getCause();
                if ( e instanceof InvocationTargetException && e.getCause() instanceof Error )
                    throw (Error) e.getCause();
                e.printStackTrace();
                throw ScriptUtils.functionCallError( (BaseFunction) funObj, thisObj, "Invalid parameters." );
            }
        }
    }

    /**
     * A second pass with the same rules, except that a Double argument also matches an Integer or
     * int parameter; other primitive parameter types still never match.
     */
    private static Object dispatchAllowingCasts( String methodName, Scriptable thisObj, Object[] args, Function funObj ) {
        Class<?> clazz = thisObj.getClass();
        Method method = null;
        for ( Method m : clazz.getDeclaredMethods() ) {
            if ( m.getName().equals( methodName ) ) {
                Class<?>[] params = m.getParameterTypes();
                if ( params.length <= args.length ) {
                    boolean matches = true;
                    for ( int i = 0; i < params.length; i++ ) {
                        Class<?> p = params[i];
                        boolean assignableCasted = args[i] instanceof Double && ( p == Integer.class || p == Integer.TYPE );
                        if (! ( p.isAssignableFrom( args[i].getClass() ) || assignableCasted )) {
                            matches = false;
                            break;
                        }
                    }
                    if ( matches && ( method == null || method.getParameterCount() < m.getParameterCount() ) ) {
                        method = m;
                    }
                }
            }
        }
        if ( method == null ) {
            throw ScriptUtils.functionCallError( (BaseFunction) funObj, thisObj, "Invalid parameters." );
        } else {
            try {
                method.setAccessible( true );
                Object[] finalParams = Arrays.copyOfRange( args, 0, method.getParameterCount() );
                Class<?>[] params = method.getParameterTypes();
                for ( int i = 0; i < finalParams.length; i++ ) {
                    boolean needsCast = finalParams[i] instanceof Double && ( params[i] == Integer.class || params[i] == Integer.TYPE );
                    if ( needsCast ) {
                        // The conversion truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2,
                        // NaN becomes 0, and values beyond the int range clamp to
                        // Integer.MAX_VALUE or MIN_VALUE.
                        finalParams[i] = ( (Double) finalParams[i] ).intValue();
                    }
                }
                return method.invoke( thisObj , finalParams );
            } catch (IllegalAccessException | InvocationTargetException e ) {
                if ( e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException )
                    throw (RuntimeException) e.getCause();
                if ( e instanceof InvocationTargetException && e.getCause() instanceof Error )
                    throw (Error) e.getCause();
                e.printStackTrace();
                throw ScriptUtils.functionCallError( (BaseFunction) funObj, thisObj, "Invalid parameters." );
            }
        }
    }

    /**
     * Chooses a declared constructor with the same rules as dispatch, but has no Double-to-int
     * pass; the new object is converted with ctorObj as scope.
     */
    protected static Object construct( Class<?> clazz, Object[] args, Function ctorObj ) {
        Constructor<?> constructor = null;
        for ( Constructor<?> c : clazz.getDeclaredConstructors() ) {
            Class<?>[] params = c.getParameterTypes();
            if ( params.length <= args.length ) {
                boolean matches = true;
                for ( int i = 0; i < params.length; i++ ) {
                    if ( ! (params[i].isAssignableFrom( args[i].getClass() ) )) {
                        matches = false;
                        break;
                    }
                }
                if ( matches && ( constructor == null || constructor.getParameterCount() < c.getParameterCount() ) ) {
                    constructor = c;
                }
            }
        }
        if ( constructor == null ) {
            throw ScriptUtils.constructorInvalidArgsError( ctorObj );
        } else {
            try {
                constructor.setAccessible( true );
                Object[] finalParams = Arrays.copyOfRange( args, 0, constructor.getParameterCount() );
                // Here every reflective failure, including one thrown inside the constructor,
                // becomes constructorInvalidArgsError; the cause is not unwrapped as it is in
                // dispatch.
                return ScriptUtils.javaToJS( constructor.newInstance( finalParams ), ctorObj );
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e ) {
                e.printStackTrace();
                throw ScriptUtils.constructorInvalidArgsError( ctorObj );
            }
        }
    }

    /**
     * Serializes with this object as scope, no replacer and no indentation; it needs an entered
     * Context.
     */
    protected String stringify( Object jsObject ) {
        Context cx = Context.getCurrentContext();
        return NativeJSON.stringify( cx, this, jsObject, null, null ).toString();
    }
}
