/*
 * Runs one compiled script program for a player on a Rhino context and reports the outcome through
 * completedFuture. run() first stores thread locals. It then builds a shared scope holding print,
 * setTimeout, clearTimeout and require, and a program scope on top of it holding the wrapper
 * classes and globals. It evaluates the compiled source and then loops, dispatching queued events
 * and scheduled callbacks until no handlers or tasks remain. The future completes with the elapsed
 * milliseconds, or exceptionally with an engine exception. require builds a fresh pair of scopes
 * per module and returns that module's exports. clean() must run on every exit path to drop the
 * thread locals and exit the context.
 */
package com.elletra.mc8x9.runtime.rhino;

import com.atlassian.sourcemap.SourceMap;
import com.atlassian.sourcemap.SourceMapImpl;
import com.elletra.mc8x9.exceptions.EndScriptException;
import com.elletra.mc8x9.exceptions.RuntimeEngineEvalException;
import com.elletra.mc8x9.exceptions.RuntimeEngineException;
import com.elletra.mc8x9.exceptions.RuntimeEngineInterruptedException;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IEventHandler;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.manipulators.events.ScheduledEvent;
import com.elletra.mc8x9.profiling.Profiler;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.runtime.IRuntimeEngineTaskDelegate;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockOption;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockState;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlocks;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsColor;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsConsole;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsDetectionArea;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsEntity;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsEntityAI;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsEntityAITask;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsEntityAITaskEntry;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsEntityAITasks;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsEntityControlled;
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
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsInventoryChangedEvent;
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
import java.util.concurrent.CompletableFuture;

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
    private final CompletableFuture<Long> completedFuture;

    private final IRuntimeEngineTaskDelegate delegate;

    /**
     * A null or empty source-map payload leaves sourceMap null, and a null args array becomes an
     * empty array, so scripts always see an args constant. The payload is handed to the module
     * resolver in the constructor, before run() starts.
     */
    RhinoProgramTask(IPlayer player,
                     IManipulator manipulator,
                     String basePath,
                     String programName,
                     String source,
                     String sourceMapPayload,
                     String compiledSource,
                     String[] args, ILog log, IRuntimeEngineTaskDelegate delegate, IModuleResolver moduleResolver) {
        super(5000);
        this.player = player;
        this.manipulator = manipulator;
        this.basePath = basePath;
        this.programName = programName;
        this.source = source;
        this.sourceMap = StringUtils.isNullOrEmpty(sourceMapPayload) 
                ? null
                : new SourceMapImpl(sourceMapPayload);
        this.compiledSource = compiledSource;
        this.args = args != null ? args : new String[0];
        this.log = log;
        this.callback = null;

        this.completedFuture  = new CompletableFuture<>();
        this.delegate = delegate;
        this.moduleResolver = moduleResolver;
        // The key "/" + programName is the same name run() gives the evaluated script when
        // programName is non-empty, so the resolver holds the main program's map under the name
        // that appears in its stack frames.
        this.moduleResolver.provideSourceMap("/" + programName, sourceMapPayload);
    }

    /**
     * Builds the Rhino standard objects with the sealed flag set, then adds print, setTimeout,
     * clearTimeout and require. The program scope uses this object as its prototype, so these
     * names resolve from any program or module scope built on it.
     */
    private Scriptable initSharedScope(Context context) {
        Scriptable sharedScope = context.initSafeStandardObjects(null, true);

        // print function
        ScriptableObject.defineProperty(sharedScope, "print", new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                // Only the first argument is logged; a call with no arguments logs an empty
                // string, and the script receives null.
                log.info(args.length > 0 ? String.valueOf(args[0]) : "");
                return null;
            }
        }, ScriptableObject.DONTENUM);

        // Set setTimeout function
        ScriptableObject.putProperty(sharedScope, "setTimeout", setTimeoutFunction);
        // Set clearTimeout function
        ScriptableObject.putProperty(sharedScope, "clearTimeout", clearTimeoutFunction);
        // Set require function
        ScriptableObject.putProperty(sharedScope, "require", requireFunction);

        return sharedScope;
    }

    /**
     * The new scope has the shared scope as prototype and no parent, so it acts as a top-level
     * scope whose own globals shadow the shared ones. Any failure while defining classes or
     * globals is printed and rethrown wrapped in InvocationTargetException, which both callers
     * unwrap or catch.
     */
    private Scriptable initScope(Context context, Scriptable sharedScope) throws InvocationTargetException {
        Scriptable scope = context.newObject(sharedScope);
        scope.setPrototype(sharedScope);
        scope.setParentScope(null);

        try {
            // Initialize builtin classes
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
            // Returned to scripts too (AITask is also built by scripts), so they need their
            // prototypes here.
            ScriptableObject.defineClass(scope, JsInventoryChangedEvent.class);
            ScriptableObject.defineClass(scope, JsEntityControlled.class);
            ScriptableObject.defineClass(scope, JsEntityAI.class);
            ScriptableObject.defineClass(scope, JsEntityAITask.class);
            ScriptableObject.defineClass(scope, JsEntityAITaskEntry.class);
            ScriptUtils.defineBaseGetters((ScriptableObject) scope);

            // Register global objects
            JsHakkun jsHakkun = new JsHakkun();
            JsWorld jsWorld = new JsWorld(manipulator.getWorld());
            JsItems jsItems = new JsItems();
            JsBlocks jsBlocks = new JsBlocks();
            JsEntityAITasks jsAITasks = new JsEntityAITasks();
            JsConsole jsConsole = new JsConsole();

            // readFile and httpGet go onto the shared scope rather than this one, and are still
            // visible through the prototype. Each initScope call redefines them on whichever
            // shared scope it is given.
            ScriptableObject.defineProperty(sharedScope, "readFile", readFileFunction(jsHakkun), ScriptableObject.DONTENUM);
            ScriptableObject.defineProperty(sharedScope, "httpGet", httpGetFunction(jsHakkun), ScriptableObject.DONTENUM);
            ScriptableObject.putProperty(scope, "crab", ScriptUtils.javaToJS(jsHakkun,scope));
            ScriptableObject.putProperty(scope, "world", ScriptUtils.javaToJS(jsWorld, scope));
            ScriptableObject.putProperty(scope, "console", ScriptUtils.javaToJS(jsConsole, scope));
            // localStorage is looked up by the player's UUID, while sessionStorage is not keyed by
            // player. Both are wrapped with Context.javaToJS rather than ScriptUtils.
            var wrappedLocalStorage = Context.javaToJS(manipulator.getLocalStorage(player.getUniqueID()), scope);
            ScriptableObject.putProperty(scope, "localStorage", wrappedLocalStorage);
            var wrappedSessionStorage = Context.javaToJS(manipulator.getSessionStorage(), scope);
            ScriptableObject.putProperty(scope, "sessionStorage", wrappedSessionStorage);

            // putConstProperty makes these names constant in this scope, so scripts cannot rebind
            // Items, Blocks, AITasks, HakkunEvent, WorldEvent or args.
            ScriptableObject.putConstProperty(scope, "Items",  ScriptUtils.javaToJS(jsItems, scope));
            ScriptableObject.putConstProperty(scope, "Blocks", ScriptUtils.javaToJS(jsBlocks, scope));
            ScriptableObject.putConstProperty(scope, "AITasks", ScriptUtils.javaToJS(jsAITasks, scope));
            ScriptableObject.putConstProperty(scope, "HakkunEvent", ScriptUtils.javaToJS(new JsHakkunEvent(), scope));
            ScriptableObject.putConstProperty(scope, "WorldEvent", ScriptUtils.javaToJS(new JsWorldEvent(), scope));

            var wrappedArgs = ScriptUtils.javaToJS(args, scope);
            ScriptableObject.putConstProperty(scope, "args", wrappedArgs);

            // PERMANENT and READONLY stop a script from deleting or reassigning exports, but it
            // can still add properties to the object. require's evaluateModule reads this property
            // back as the module's result.
            Object exports = context.newObject(scope);
            ScriptableObject.defineProperty(scope, "exports", exports, ScriptableObject.PERMANENT | ScriptableObject.READONLY | ScriptableObject.DONTENUM);

            return scope;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvocationTargetException(e);
        }
    }

    private BaseFunction readFileFunction(JsHakkun hakkun) {
        return new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                // Without a string path the function returns null without reading anything. A
                // Boolean second argument chooses text or bytes, and any other or missing second
                // argument means text. The file is looked up for this task's player UUID.
                if (args == null || args.length == 0 || !(args[0] instanceof String)) {
                    return null;
                }

                String playerUuid = player.getUniqueID().toString();
                String filePath = (String) args[0];
                boolean isText = args.length > 1 && args[1] instanceof Boolean ? (boolean) args[1] : true;
                var result = RhinoEngine.getInstance().environment.readFile(playerUuid, filePath, isText);
                // A file that cannot be read gives null; bytes reach the script as a wrapped Java array.
                return ScriptUtils.javaToJS(result.orElse(null), scope);
            }
        };
    }

    private BaseFunction httpGetFunction(JsHakkun hakkun) {
        return new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                if (args == null || args.length == 0 || !(args[0] instanceof String)) {
                    return null;
                }

                String strGetUrl = (String) args[0];
                boolean isText = args.length > 1 && args[1] instanceof Boolean ? (boolean) args[1] : true;
                // The disabled check runs after argument parsing but before any request is made.
                // The script then receives a runtime error carrying the localized message, not
                // null.
                if (manipulator.isHttpDisabled()) {
                    throw ScriptUtils.runtimeError(manipulator.localize("entity.mc8x9.hakkun.disablehttp"));
                }
                var result = RhinoEngine.getInstance().environment.httpGet(strGetUrl, isText);
                return ScriptUtils.javaToJS(result.orElse(null), scope);
            }
        };
    }

    /**
     * Dispatches on argument count: one argument means zero delay, two means a delay, and more
     * means the extras are forwarded to the callback. The first argument must be a script function
     * and the second must be a Number, because both are cast directly. The return value is the id
     * from manipulator.scheduleTask, which clearTimeout accepts.
     */
    private BaseFunction setTimeoutFunction = new BaseFunction() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            if (args.length < 1) {
                throw ScriptUtils.functionCallError(this, thisObj, "1 argument required, but only 0 present.");
            }

            if (args.length == 1) {
                return setTimeout((NativeFunction) args[0], scope, thisObj);
            } else if (args.length == 2) {
                return setTimeout((NativeFunction) args[0], ((Number) args[1]).longValue(), scope, thisObj);
            } else {
                return setTimeout((NativeFunction) args[0], ((Number) args[1]).longValue(), Arrays.copyOfRange(args, 2, args.length), scope, thisObj);
            }
        }

        private int setTimeout(NativeFunction func, Scriptable scope, Scriptable thisObj) {
            return setTimeout(func, 0, scope, thisObj);
        }

        private int setTimeout(NativeFunction func, long delay, Scriptable scope, Scriptable thisObj) {
            return setTimeout(func, delay, new Object[]{}, scope, thisObj);
        }

        private int setTimeout(NativeFunction func, long delay, Object[] args, Scriptable scope, Scriptable thisObj) {
            // Milliseconds become ticks by rounding delay/50 up. For example, 0 ms gives 0 ticks,
            // 50 ms gives 1 tick, and 120 ms gives 2.4, rounded up to 3 ticks.
            var ticks = (int) Math.ceil(delay / 50d);
            // The callback runs later with the task's own context field rather than the caller's
            // cx, and with the scope and this object captured at scheduling time.
            return manipulator.scheduleTask(ticks, () -> func.call(context, scope, thisObj, args));
        }

        @Override
        public String getFunctionName() {
            return "setTimeout";
        }
    };

    private BaseFunction clearTimeoutFunction = new BaseFunction() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            if (args.length < 1) {
                throw ScriptUtils.functionCallError(this, thisObj, "1 argument required, but only 0 present.");
            }

            // A non-numeric id is ignored silently, and in every case the function returns
            // undefined.
            if (args[0] instanceof Number) {
                clearTimeout(((Number) args[0]).intValue());
            }

            return Undefined.instance;
        }

        private void clearTimeout(int id) {
            manipulator.removeScheduledTask(id);
        }

        @Override
        public String getFunctionName() {
            return "clearTimeout";
        }
    };

    private BaseFunction requireFunction = new BaseFunction() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            if (args.length < 1) {
                throw ScriptUtils.functionCallError(this, thisObj, "1 argument required, but only 0 present.");
            }

            return require((String) args[0]);
        }

        private String getModuleSource(String module) {
            return moduleResolver.getModuleSource(module);
        }

        private String getModuleSourceMap(String module) {
            return moduleResolver.getModuleSourceMap(module);
        }

        // Each call builds a new shared and program scope, so a module gets its own globals and is
        // evaluated again on every require of it. If building the scopes fails, require returns
        // undefined instead of raising a script error. The module name becomes the source name,
        // with lines starting at 1.
        private Object evaluateModule(String module, String source, SourceMap sourceMap) {
            Scriptable scope;
            try {
                Scriptable sharedScope = initSharedScope(context);
                scope = initScope(context, sharedScope);
            } catch (InvocationTargetException | RuntimeException e) {
                e.printStackTrace();
                return Context.getUndefinedValue();
            }

            context.evaluateString(scope, source, module, 1, null);
            return ScriptableObject.getProperty(scope, "exports");
        }

        private Object require(String module) {
            String source = getModuleSource(module);

            // A module the resolver cannot supply raises a script-visible runtime error naming
            // that module.
            if (source == null) {
                throw Context.reportRuntimeError("Cannot find module: '" + module + "'");
            }

            // A null map from the resolver gives a null SourceMap, which is passed along to
            // evaluateModule.
            String sourceMapContents = getModuleSourceMap(module);
            SourceMap sourceMap = sourceMapContents == null
                    ? null
                    : new SourceMapImpl(sourceMapContents);
            return evaluateModule(module, source, sourceMap);
        }

        @Override
        public String getFunctionName() {
            return "require";
        }
    };

    /**
     * Undoes the four thread locals set at the start of run() and then calls Context.exit to
     * release the context from this thread. Every path out of run(), whether a failed setup, a
     * normal finish or an error, reaches this method.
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
        Profiler.time("InitProgramTask", "RhinoEngine");
        initContext();

        // These values are stored on the context so that code running on this thread can fetch
        // them from it. The keys must match those removed in clean().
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
            clean();
            throw new RuntimeEngineException(e.getCause().getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            clean();
            throw new RuntimeEngineException(e.getMessage());
        } finally {
            Profiler.endTime("InitProgramTask", "RhinoEngine");
        }

        // The start time is recorded only after the scopes are built, so getRunTime excludes
        // setup.
        boolean[] executionTimeout = {false};
        manipulator.setStartTime(System.currentTimeMillis());

        var lineChangedTimer = new LineChangedTimer(400, 3);

        // Called whenever execution moves to another line
        observingDebugger.setLineChangeListener(lineNumber -> {
            if (Thread.currentThread().isInterrupted()) {
                throw new WrappedException(new InterruptedException());
            }

            if (manipulator.showCurrentLine()) {
                lineChangedTimer.throttle(() -> delegate.onLineChanged(lineNumber));
            }
        });

        // With a non-empty programName the script is named "/" + programName, the same key given
        // to the module resolver and searched for in the script stack after an interrupt.
        // Otherwise it is named "Source".
        var sourceName = programName != null && !programName.isEmpty()
                ? "/" + programName
                : "Source";

        try {
            // This checks and clears the interrupt flag before anything is evaluated, so a task
            // cancelled before it started ends through the generic Exception handler.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            context.setDebugger(observingDebugger, 0);
            context.setGeneratingDebug(true);

            // Set Observer_count to true
            context.setGenerateObserverCount(true);
            // The observing debugger works only in interpreted mode.
            context.setOptimizationLevel(-1);

            // The proxy is set before the script runs. Each event then reaches its script handler
            // through RhinoEngine.evalHandler, bound to this program's scope.
            manipulator.setEventHandlerProxy((handler, event) ->
                RhinoEngine.evalHandler(manipulator, log, (JsEventHandler) handler, event, scope));

            context.evaluateString(scope, compiledSource, sourceName, 1, null);

            // After the top-level code returns, the loop polls every 50 ms until the manipulator
            // is idle, and only then starts serving events.
            while (!manipulator.isIdle()) {
                Thread.sleep(50);
            }

            // The loop runs while handlers or scheduled tasks remain. State becomes "listening"
            // only when nothing is queued and handlers exist. If takeHandle is interrupted, a
            // stored WrappedException reason is rethrown, any other reason is wrapped, and no
            // reason ends the loop, which leads to normal completion.
            while (manipulator.hasEventHandlers() || manipulator.hasScheduledTasks()) {
                if (!manipulator.hasEvent() && manipulator.hasEventHandlers()) {
                    manipulator.setState("listening");
                }

                IEvent event;

                try {
                    event = manipulator.takeHandle();
                } catch (InterruptedException e) {
                    var reason = manipulator.getInterruptReason();

                    if (reason instanceof WrappedException) {
                        throw (WrappedException) reason;
                    } else if (reason != null) {
                        throw new WrappedException(reason);
                    } else {
                        break;
                    }
                }

                // A scheduled callback runs directly on this thread. Any other event goes to every
                // handler registered for its type, and state becomes "running" only if at least
                // one handler exists.
                if (event instanceof  ScheduledEvent) {
                    ((ScheduledEvent) event).getHandler().run();
                } else {
                    List<IEventHandler<IEvent>> handlers = manipulator.getEventHandlers(event.getType());

                    if (!handlers.isEmpty()) {
                        manipulator.setState("running");
                        handlers.forEach(handler -> ((JsEventHandler)handler).handle(context, scope, event));
                    }
                }
            }

            // The loop waits for the manipulator to go idle again, so the reported run time covers
            // the work of the last handler.
            while (!manipulator.isIdle()) {
                Thread.sleep(50);
            }

            var runTime = getRunTime();
            completedFuture.complete(runTime);
        } catch (RhinoException e) {
            var runTime = getRunTime();

            if (e.getCause() instanceof InterruptedException) {
                var line = e.lineNumber();

                for (ScriptStackElement element : e.getScriptStack()) {
                    if (element.fileName.equals(sourceName)) {
                        line = element.lineNumber;
                        break;
                    }
                }

                SourcePosition sourcePos = RhinoEngine.mapSource(line, -1, sourceMap);
                completedFuture.completeExceptionally(new RuntimeEngineInterruptedException(executionTimeout[0], sourcePos.line, sourcePos.col, runTime));
            } else if (e.getCause() instanceof EndScriptException) {
                if (e.getCause().getMessage() != null) {
                    log.info(e.getCause().getMessage());
                }

                completedFuture.complete(runTime);
            } else {
                var exception = new JsScriptException(e, moduleResolver);
                completedFuture.completeExceptionally(new RuntimeEngineEvalException(exception, runTime));
            }
        } catch (Exception | Error e) {
            var runTime = getRunTime();
            e.printStackTrace();
            completedFuture.completeExceptionally(new RuntimeEngineException(e.getMessage(), runTime));
        } finally {
            try {
                // A CompletableFuture keeps its first completion, so this exceptional completion
                // takes effect only when nothing above has already completed the future. Errors
                // from this check are printed so that the cleanup below still runs.
                if (manipulator.isScriptRunning()) {
                    var runTime = getRunTime();
                    completedFuture.completeExceptionally(new RuntimeEngineException("Uncaught runtime error", runTime));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            lineChangedTimer.timer.cancel();
            clean();
        }
    }

    /**
     * Milliseconds since the start time recorded on the manipulator just before evaluation began.
     */
    private long getRunTime() {
        return System.currentTimeMillis() - this.manipulator.getStartTime();
    }

    public CompletableFuture<Long> getCompletedFuture() {
        return completedFuture;
    }
}
