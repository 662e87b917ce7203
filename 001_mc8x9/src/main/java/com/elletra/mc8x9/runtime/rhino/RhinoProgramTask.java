/*
 * Runs one compiled user program in Rhino on a worker thread and reports its outcome to a
 * listener. run() enters the context and stores the manipulator, registries, environment and log
 * as thread locals. It then builds a shared scope with the global functions and a per-program
 * scope with wrapper classes and objects, and evaluates the compiled source. Afterwards it loops
 * on events taken from the manipulator until no handlers or scheduled tasks remain. Every outcome
 * (finished, interrupted, script exception or error) goes to the callback through
 * manipulator.runOnMainThread, and clean() removes the thread locals and exits the context on
 * every exit path.
 */
package com.elletra.mc8x9.runtime.rhino;

import com.atlassian.sourcemap.SourceMap;
import com.atlassian.sourcemap.SourceMapImpl;
import com.elletra.mc8x9.exceptions.EndScriptException;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IEventHandler;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.manipulators.events.ScheduledEvent;
import com.elletra.mc8x9.profiling.Profiler;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockOption;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockState;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlocks;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsColor;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsConsole;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsDetectionArea;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsEntity;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsEntityAITasks;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsFacing;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsHakkun;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsHakkunEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsImage;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsInventory;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsItem;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsItemStack;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsItems;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsPermissionsArea;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsPlayer;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsPlugin;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsScoreboard;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsVector;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsWorld;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsWorldEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsBlockBrokenEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsBlockChangedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsBlockClickedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsBlockPlacedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsChatEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsExplosionDetonateEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsHarvestDropsEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsHttpEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsLivingDamageEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsLivingDeathEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsLivingDropsEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsPlayerDeathEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsRedstoneChangedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsRightClickBlockEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JsEventHandler;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JsScriptException;
import com.elletra.mc8x9.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptStackElement;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;

public class RhinoProgramTask extends RhinoInterruptibleTask implements Runnable {
    private final IPlayer player;
    private final IManipulator manipulator;
    private final String basePath;
    private final String programName;
    private final String source;
    private final SourceMap sourceMap;
    private final String compiledSource;
    private final String[] args;
    private final ILog log;
    private final ITaskListener callback;
    private final IModuleResolver moduleResolver;

    RhinoProgramTask(IPlayer player, IManipulator manipulator, String basePath, final String programName, String source, String sourceMap, String compiledSource, String[] args, final ILog log, ITaskListener callback) {
        super(5000);
        this.player = player;
        this.manipulator = manipulator;
        this.basePath = basePath;
        this.programName = programName;
        this.source = source;
        // The map is parsed only when text is present; a null field means interrupt positions go
        // through RhinoEngine.mapSource without a map.
        this.sourceMap = !StringUtils.isNullOrEmpty(sourceMap) ? new SourceMapImpl(sourceMap) : null;
        this.compiledSource = compiledSource;
        // A null argument array becomes empty, so scripts always see an args array.
        this.args = args != null ? args : new String[0];
        this.log = log;
        this.callback = callback;

        // The resolver is obtained per player UUID and base path, and the raw map text (possibly
        // null or empty) is registered under "/" + programName, the same name run() gives the main
        // program when programName is non-empty.
        this.moduleResolver = RhinoEngine.getInstance().moduleResolverFor(player.getUniqueID().toString(), basePath);
        moduleResolver.provideSourceMap("/" + programName, sourceMap);
    }

    /**
     * The root scope comes from initSafeStandardObjects with sealing on, so the standard
     * JavaScript objects are present but sealed and there is no Java package access; scripts reach
     * Java only through the globals added here and in initScope.
     */
    private Scriptable initSharedScope(Context context) {
        Scriptable sharedScope = context.initSafeStandardObjects(null, true);

        ScriptableObject.defineProperty(sharedScope, "print", new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                // Only the first argument is logged, converted with String.valueOf; a call with no
                // arguments logs an empty line.
                log.info(args.length > 0 ? String.valueOf(args[0]) : "");
                return null;
            }
        }, ScriptableObject.DONTENUM);

        // These are instance fields, so every scope this task builds, including module scopes from
        // require, shares the same three function objects.
        ScriptableObject.putProperty(sharedScope, "setTimeout", setTimeoutFunction);
        ScriptableObject.putProperty(sharedScope, "clearTimeout", clearTimeoutFunction);
        ScriptableObject.putProperty(sharedScope, "require", requireFunction);

        return sharedScope;
    }

    /**
     * The program scope has the shared scope as prototype and no parent, so names not found on it,
     * such as print or require, fall through to the shared scope. Any failure is printed and
     * rethrown as InvocationTargetException, which run() unwraps with getCause().
     */
    private Scriptable initScope(Context context, Scriptable sharedScope) throws InvocationTargetException {
        final Scriptable scope = context.newObject(sharedScope);
        scope.setPrototype(sharedScope);
        scope.setParentScope(null);

        try {
            // Define classes
            ScriptableObject.defineClass(scope, JsBlockPos.class);
            ScriptableObject.defineClass(scope, JsVector.class);
            ScriptableObject.defineClass(scope, JsFacing.class);
            ScriptableObject.defineClass(scope, JsImage.class);
            ScriptableObject.defineClass(scope, JsColor.class);
            ScriptableObject.defineClass(scope, JsItemStack.class);
            ScriptableObject.defineClass(scope, JsBlockState.class);
            ScriptableObject.defineClass(scope, JsHakkun.class);
            ScriptableObject.defineClass(scope, JsInventory.class);
            ScriptableObject.defineClass(scope, JsPlayer.class);
            ScriptableObject.defineClass(scope, JsWorld.class);
            ScriptableObject.defineClass(scope, JsItem.class);
            ScriptableObject.defineClass(scope, JsChatEvent.class);
            ScriptableObject.defineClass(scope, JsRedstoneChangedEvent.class);
            ScriptableObject.defineClass(scope, JsBlockChangedEvent.class);
            ScriptableObject.defineClass(scope, JsEntity.class);
            ScriptableObject.defineClass(scope, JsHttpEvent.class);
            ScriptableObject.defineClass(scope, JsConsole.class);
            ScriptableObject.defineClass(scope, JsLivingDropsEvent.class);
            ScriptableObject.defineClass(scope, JsLivingDamageEvent.class);
            ScriptableObject.defineClass(scope, JsLivingDeathEvent.class);
            ScriptableObject.defineClass(scope, JsPlayerDeathEvent.class);
            ScriptableObject.defineClass(scope, JsBlockBrokenEvent.class);
            ScriptableObject.defineClass(scope, JsBlockClickedEvent.class);
            ScriptableObject.defineClass(scope, JsRightClickBlockEvent.class);
            ScriptableObject.defineClass(scope, JsBlockPlacedEvent.class);
            ScriptableObject.defineClass(scope, JsHarvestDropsEvent.class);
            ScriptableObject.defineClass(scope, JsExplosionDetonateEvent.class);
            ScriptableObject.defineClass(scope, JsPermissionsArea.class);
            ScriptableObject.defineClass(scope, JsDetectionArea.class);
            ScriptableObject.defineClass(scope, JsScoreboard.class);
            ScriptableObject.defineClass(scope, JsBlockOption.class);
            ScriptableObject.defineClass(scope, JsPlugin.class);

            // Create static objects
            JsHakkun hakkun = new JsHakkun();
            // The world wrapper wraps the manipulator's world.
            JsWorld world = new JsWorld(manipulator.getWorld());
            JsItems items = new JsItems();
            JsBlocks blocks = new JsBlocks();
            JsEntityAITasks aiTasks = new JsEntityAITasks();
            JsConsole console = new JsConsole();

            // readFile and httpGet are placed on the shared scope here rather than in
            // initSharedScope, so they exist only once initScope has run on that shared scope.
            ScriptableObject.defineProperty(sharedScope, "readFile", readFileFunction(hakkun), ScriptableObject.DONTENUM);
            ScriptableObject.defineProperty(sharedScope, "httpGet", httpGetFunction(hakkun), ScriptableObject.DONTENUM);

            // Define properties
            ScriptableObject.putProperty(scope, "crab", ScriptUtils.javaToJS(hakkun, scope));
            ScriptableObject.putProperty(scope, "world", ScriptUtils.javaToJS(world, scope));
            ScriptableObject.putProperty(scope, "console", ScriptUtils.javaToJS(console, scope));

            // localStorage is looked up by the player's UUID, while sessionStorage takes no key
            // from this task; both are wrapped with Context.javaToJS instead of
            // ScriptUtils.javaToJS.
            Object wrappedLocalStorage = Context.javaToJS(manipulator.getLocalStorage(player.getUniqueID()), scope);
            ScriptableObject.putProperty(scope, "localStorage", wrappedLocalStorage);

            Object wrappedSessionStorage = Context.javaToJS(manipulator.getSessionStorage(), scope);
            ScriptableObject.putProperty(scope, "sessionStorage", wrappedSessionStorage);

            // Define constant properties
            ScriptableObject.putConstProperty(scope, "Items", ScriptUtils.javaToJS(items, scope));
            // Const properties, unlike those set with putProperty above, cannot be reassigned by
            // the script.
            ScriptableObject.putConstProperty(scope, "Blocks", ScriptUtils.javaToJS(blocks, scope));
            ScriptableObject.putConstProperty(scope, "AITasks", ScriptUtils.javaToJS(aiTasks, scope));
            ScriptableObject.putConstProperty(scope, "HakkunEvent", ScriptUtils.javaToJS(new JsHakkunEvent(), scope));
            ScriptableObject.putConstProperty(scope, "WorldEvent", ScriptUtils.javaToJS(new JsWorldEvent(), scope));

            // Add extra properties
            Object wrappedArgs = ScriptUtils.javaToJS(args, scope);
            // The same args array is exposed to the main program and, through evaluateModule, to
            // every required module.
            ScriptableObject.putConstProperty(scope, "args", wrappedArgs);

            Scriptable exports = context.newObject(scope);
            // exports is read-only, permanent and hidden, so a module cannot rebind or delete it
            // and can only add properties to it; require returns this object.
            ScriptableObject.defineProperty(scope, "exports", exports, ScriptableObject.DONTENUM | ScriptableObject.PERMANENT | ScriptableObject.READONLY);
            return scope;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new InvocationTargetException(ex);
        }
    }

    private BaseFunction readFileFunction(final JsHakkun hakkun) {
        return new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                // A missing or non-string file name yields null instead of an error.
                if (args == null || args.length == 0 || !(args[0] instanceof String))
                    return null;

                String playerUuid = player.getUniqueID().toString();
                String fileName = (String)args[0];
                // The second argument selects text mode only when it is a Boolean: readFile("a",
                // false) reads binary, while readFile("a", "no") or readFile("a") reads text.
                boolean isText = args.length > 1 && args[1] instanceof Boolean ? (boolean) args[1] : true;
                // The read is scoped to the player's UUID, and get() blocks the script thread
                // until the environment returns the result.
                return RhinoEngine.getInstance().environment.readFile(playerUuid, fileName, isText).get();
            }
        };
    }

    private BaseFunction httpGetFunction(final JsHakkun hakkun) {
        return new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                if (args == null || args.length == 0 || !(args[0] instanceof String))
                    return null;

                String url = (String)args[0];
                boolean isText = args.length > 1 && args[1] instanceof Boolean ? (boolean) args[1] : true;
                // Argument checks run before the HTTP switch is checked, so httpGet() with no URL
                // returns null even when HTTP is disabled; otherwise a disabled switch raises a
                // localized script error.
                if (manipulator.isHttpDisabled()) {
                    throw ScriptUtils.runtimeError(manipulator.localize("entity.mc8x9.hakkun.disablehttp"));
                }
                return RhinoEngine.getInstance().environment.httpGet(url, isText).get();
            }
        };
    }

    private BaseFunction setTimeoutFunction = new BaseFunction() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            // setTimeout(f) means a 0 ms delay; setTimeout(f, ms) passes no arguments; any
            // arguments after the delay are passed to f. The casts throw if f is not a script
            // function or the delay is not a number.
            if (args.length < 1)
                throw ScriptUtils.functionCallError(this, thisObj, "1 argument required, but only 0 present.");

            if (args.length == 1)
                return setTimeout((NativeFunction)args[0], scope, thisObj);

            if (args.length == 2)
                return setTimeout((NativeFunction)args[0], ((Number) args[1]).longValue(), scope, thisObj);

            return setTimeout((NativeFunction)args[0], ((Number) args[1]).longValue(), Arrays.copyOfRange(args, 2, args.length), scope, thisObj);
        }

        private int setTimeout(NativeFunction func, Scriptable scope, final Scriptable thisObj) {
            return setTimeout(func, 0, scope, thisObj);
        }

        private int setTimeout(NativeFunction func, long ms, final Scriptable scope, final Scriptable thisObj) {
            return setTimeout(func, ms, new Object[0], scope, thisObj);
        }

        private int setTimeout(NativeFunction func, long ms, final Object[] args, final Scriptable scope, final Scriptable thisObj) {
            // One game tick is 50 ms
            int ticks = (int)Math.ceil(ms / 50D);
            // The callback runs with the task's own context field rather than the caller's cx, and
            // the id returned by scheduleTask is what clearTimeout later takes.
            return manipulator.scheduleTask(ticks, () -> func.call(context, scope, thisObj, args));
        }

        public String getFunctionName() {
            return "setTimeout";
        }
    };

    private BaseFunction clearTimeoutFunction = new BaseFunction() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            if (args.length < 1)
                throw ScriptUtils.functionCallError(this, thisObj, "1 argument required, but only 0 present.");

            // Non-numeric ids are ignored, and numeric ones are truncated by intValue, so 3.9
            // clears task 3.
            if (args[0] instanceof Number)
                clearTimeout(((Number) args[0]).intValue());
            return Undefined.instance;
        }

        private void clearTimeout(int id) {
            manipulator.removeScheduledTask(id);
        }

        public String getFunctionName() {
            return "clearTimeout";
        }
    };

    private BaseFunction requireFunction = new BaseFunction() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            if (args.length < 1)
                throw ScriptUtils.functionCallError(this, thisObj, "1 argument required, but only 0 present.");

            // The module name is cast to String, so a non-string argument throws a
            // ClassCastException.
            return require((String)args[0]);
        }

        private String getModuleSource(String module) {
            return moduleResolver.getModuleSource(module);
        }

        private String getModuleSourceMap(String module) {
            return moduleResolver.getModuleSourceMap(module);
        }

        // Each module gets freshly built shared and program scopes, so its globals do not leak
        // into the caller. A failure while building them is printed and yields undefined instead
        // of an error.
        private Object evaluateModule(String module, String source, SourceMap sourceMap) {
            Scriptable scope;
            try {
                Scriptable sharedScope = initSharedScope(context);
                scope = initScope(context, sharedScope);
            } catch (InvocationTargetException | RuntimeException ex) {
                ex.printStackTrace();
                return Context.getUndefinedValue();
            }

            // The module name is used as the source name, so stack frames inside the module carry
            // that name instead of the main program's.
            context.evaluateString(scope, source, module, 1, null);
            return ScriptableObject.getProperty(scope, "exports");
        }

        private Object require(String module) {
            String source = getModuleSource(module);
            // An unknown module raises a script-level runtime error the caller can catch. Each
            // require evaluates the module again, since no result is kept here.
            if (source == null)
                throw Context.reportRuntimeError("Cannot find module: '" + module + "'");

            String sourceMapContents = getModuleSourceMap(module);
            SourceMap sourceMap = sourceMapContents == null ? null : new SourceMapImpl(sourceMapContents);
            return evaluateModule(module, source, sourceMap);
        }

        public String getFunctionName() {
            return "require";
        }
    };

    /**
     * This undoes the four thread locals run() sets and exits the context. It is called both on
     * scope-setup failure and from run()'s finally block, so the thread never keeps them after the
     * task ends.
     */
    private void clean() {
        context.removeThreadLocal("manipulator");
        context.removeThreadLocal("registries");
        context.removeThreadLocal("environment");
        context.removeThreadLocal("log");
        Context.exit();
    }

    @Override
    public void run() {
        Profiler.time("RhinoProgramTask: init");
        initContext();
        context.putThreadLocal("manipulator", manipulator);
        context.putThreadLocal("registries", RhinoEngine.getInstance().registries);
        context.putThreadLocal("environment", RhinoEngine.getInstance().environment);
        context.putThreadLocal("log", log);

        Scriptable scope;
        try {
            Scriptable sharedScope = initSharedScope(context);
            scope = initScope(context, sharedScope);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // The start time is not yet set at this point, so the error is reported with a run
            // time of 0.
            manipulator.runOnMainThread(() -> callback.onError(e.getCause().getMessage(), 0));
            clean();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            manipulator.runOnMainThread(() -> callback.onError(e.getMessage(), 0));
            clean();
            return;
        } finally {
            Profiler.endTime("RhinoProgramTask: init");
        }

        final boolean[] executionTimeout = {false};
        // The start time is taken after scope setup, so getRunTime excludes initialization.
        manipulator.setStartTime(System.currentTimeMillis());

        LineChangedTimer lineChangedTimer = new LineChangedTimer(400, 3);
        // The listener fires on each executed line. A pending thread interrupt becomes a
        // WrappedException around InterruptedException, which the RhinoException handler below
        // reports as onInterrupted. Line updates are only sent when showCurrentLine() is set, and
        // then throttled by lineChangedTimer.
        observingDebugger.setLineChangeListener(line -> {
            if (Thread.currentThread().isInterrupted()) {
                throw new WrappedException(new InterruptedException());
            }
            if (manipulator.showCurrentLine()) {
                lineChangedTimer.throttle( () -> {
                    manipulator.runOnMainThread(() -> callback.onLineChanged(line));
                });
            }
        });

        // Naming the main source "/" + programName matches the name its source map was registered
        // under and lets the interrupt handler pick this file's frame from the script stack.
        final String sourceName = programName != null && !programName.isEmpty() ? "/" + programName : "Source";
        try {
            // Thread.interrupted() also clears the flag; an interrupt arriving before evaluation
            // ends up in the generic catch and is reported as onError.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            context.setDebugger(observingDebugger, 0);
            // Debug info and observer counts are turned on so the observing debugger receives the
            // line changes used above.
            context.setGeneratingDebug(true);
            context.setGenerateObserverCount(true);
            // The observing debugger works only in interpreted mode.
            context.setOptimizationLevel(-1);

            // Assign the proxy event handler to the manipulator
            manipulator.setEventHandlerProxy((handler, event) ->
                RhinoEngine.evalHandler(manipulator, log, (JsEventHandler)handler, event, scope));

            // Top-level code runs once here; anything it registers (event handlers or timeouts)
            // keeps the event loop below alive.
            context.evaluateString(scope, compiledSource, sourceName, 1, null);

            while (!manipulator.isIdle()) Thread.sleep(50);

            // The loop ends once no event handlers and no scheduled tasks remain; a program that
            // registers neither finishes right after top-level evaluation.
            while (manipulator.hasEventHandlers() || manipulator.hasScheduledTasks()) {
                // The state becomes "listening" only when the queue is empty and handlers exist,
                // and returns to "running" when a handled event arrives.
                if (!manipulator.hasEvent() && manipulator.hasEventHandlers()) {
                    manipulator.setState("listening");
                }

                IEvent event;
                try {
                    // takeHandle waits for the next event. When it is interrupted, the
                    // manipulator's stored reason is rethrown as a WrappedException so the
                    // RhinoException handler reports it. With no reason the loop just ends and the
                    // program counts as finished.
                    event = manipulator.takeHandle();
                } catch (InterruptedException e) {
                    Throwable reason = manipulator.getInterruptReason();
                    if (reason instanceof WrappedException) {
                        throw (WrappedException)reason;
                    }
                    if (reason != null) {
                        throw new WrappedException(reason);
                    }
                    break;
                }
                // Scheduled events carry their own runnable, such as a setTimeout callback, and
                // bypass the per-type handler lookup.
                if (event instanceof ScheduledEvent) {
                    ((ScheduledEvent)event).getHandler().run();
                    continue;
                }

                // Every handler registered for the event's type is called in list order with the
                // task's context and the program scope; types with no handlers are skipped without
                // changing the state.
                List<IEventHandler<IEvent>> handlers = manipulator.getEventHandlers(event.getType());
                if (!handlers.isEmpty()) {
                    manipulator.setState("running");
                    handlers.forEach(h -> ((JsEventHandler)h).handle(context, scope, event));
                }
            }

            while (!manipulator.isIdle()) Thread.sleep(50);
            final long runTime = getRunTime();
            // onFinished is sent only after the manipulator reports idle again, and carries the
            // time since setStartTime.
            manipulator.runOnMainThread(() -> callback.onFinished(runTime));

        } catch (RhinoException e) {
            final long runTime = getRunTime();
            // Interrupts reach this branch through the WrappedException thrown by the line
            // listener or by the loop above.
            if (e.getCause() instanceof InterruptedException) {
                int line = e.lineNumber();
                // The first stack frame from the main program file is preferred, so an interrupt
                // inside a required module reports the line of the program's own call;
                // e.lineNumber() is the fallback.
                for (ScriptStackElement element: e.getScriptStack()) {
                    if (element.fileName.equals(sourceName)) {
                        line = element.lineNumber;
                        break;
                    }
                }
                // Column -1 is passed because only a line number is known here.
                final SourcePosition sourcePos = RhinoEngine.mapSource(line, -1, sourceMap);
                manipulator.runOnMainThread(() -> {
                    callback.onInterrupted(executionTimeout[0], sourcePos.line, sourcePos.col, runTime);
                });
            } else if (e.getCause() instanceof EndScriptException) {
                if (e.getCause().getMessage() != null) {
                    log.info(e.getCause().getMessage());
                }
                manipulator.runOnMainThread(() -> {
                    callback.onFinished(runTime);
                });
            } else {
                // Any other script error is wrapped together with the module resolver, which holds
                // each module's registered source map.
                final JsScriptException exception = new JsScriptException(e, moduleResolver);
                manipulator.runOnMainThread(() -> {
                    callback.onException(exception, runTime);
                });
            }
        } catch (Exception | Error e) {
            final long runTime = getRunTime();
            manipulator.runOnMainThread(() -> {
                callback.onError(e.getMessage(), runTime);
            });
            e.printStackTrace();
        } finally {
            try {
                // If the manipulator still reports the script as running, an extra onError is sent
                // even when a callback above was already posted; failures of this check are only
                // printed.
                if (manipulator.isScriptRunning()) {
                    final long runTime = getRunTime();
                    manipulator.runOnMainThread(() -> {
                        callback.onError("Uncaught runtime error", runTime);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cancelling the timer stops throttled line updates, and clean() always runs last.
            lineChangedTimer.timer.cancel();
            clean();
        }
    }

    private long getRunTime() {
        return System.currentTimeMillis() - manipulator.getStartTime();
    }
}
