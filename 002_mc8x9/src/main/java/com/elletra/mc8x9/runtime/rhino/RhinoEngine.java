/*
 * Runs scripts on the Rhino JavaScript engine through a singleton that the constructor sets. The
 * constructor creates two daemon executors and registers both with the health monitor.
 * evaluateProgram hands whole programs to a cached pool, so several can run at once, and returns a
 * progress object. The static evalHandler queues event handler tasks on a one-thread executor, so
 * handlers run one after another in submission order. mapSource turns a position reported in
 * compiled code into a 1-based position in the original source when a source map is given.
 */
package com.elletra.mc8x9.runtime.rhino;

import com.atlassian.sourcemap.Mapping;
import com.atlassian.sourcemap.SourceMap;
import com.elletra.mc8x9.IEnvironment;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IRegistries;
import com.elletra.mc8x9.exceptions.RuntimeEngineException;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.interfaces.IWorld;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.runtime.IRuntimeEngine;
import com.elletra.mc8x9.runtime.IRuntimeEngineTask;
import com.elletra.mc8x9.runtime.IRuntimeEngineTaskDelegate;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JsEventHandler;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

public class RhinoEngine implements IRuntimeEngine {

    /**
     * Static methods such as evalHandler reach the engine only through this field, and each new
     * RhinoEngine replaces it.
     */
    private static RhinoEngine instance;
    private final ExecutorService pool;
    private final ExecutorService cancelableEventExecutor;
    /**
     * Both thread factories share this counter, so every engine thread gets a distinct number in
     * its name.
     */
    private static AtomicInteger ids = new AtomicInteger();
    static ContextFactory contextFactory = new InterruptibleContextFactory();

    private boolean engineLocked = false;
    private boolean autorollback = false;

    IRegistries registries;

    IEnvironment environment;

    IGameClient gameClient;

    public RhinoEngine() {
        Logger.debug("Started JavascriptEngine: Rhino");
        instance = this;
        // The cached pool adds threads as programs are submitted. They are daemon threads, so
        // running scripts do not keep the JVM alive.
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "Rhino JS Execution Thread " + ids.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        // With one thread and an unbounded queue, cancelable event handlers never run in parallel.
        // The thread name prefix here must match the check in
        // isCurrentThreadSyncEventHandlerThread.
        this.cancelableEventExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> {
                    Thread t = new Thread(r, "Rhino JS CancelableEvent Execution Thread " + ids.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                });

        HealthMonitor.instance().addExecutor("Rhino JS Pool", this.pool);
        HealthMonitor.instance().addExecutor("Rhino JS CancelableEvent Executor", this.cancelableEventExecutor);
    }

    public boolean isCurrentThreadSyncEventHandlerThread() {
        // This check works only by thread name, so changing the prefix in the constructor's thread
        // factory breaks it.
        return Thread.currentThread().getName().startsWith("Rhino JS CancelableEvent Execution Thread ");
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static RhinoEngine getInstance() {
        return instance;
    }

    public boolean isEngineLocked() {
        return this.engineLocked;
    }

    public void setEngineLocked(boolean engineLocked) {
        this.engineLocked = engineLocked;
    }

    public boolean isAutorollback() {
        return autorollback;
    }

    public void setAutorollback(boolean autorollback) {
        this.autorollback = autorollback;
    }

    static public Future<Boolean> evalHandler(IManipulator player, ILog log, final JsEventHandler<IEvent> handler,
            final IEvent evt, final Scriptable scope) {
        // Without an engine this returns null instead of throwing, so callers must handle a null
        // future.
        if (!hasInstance()) {
            System.out.println("JavaScript engine not running, callFunction exiting...");
            return null;
        }
        final RhinoEventHandlerTask task = new RhinoEventHandlerTask(player, log, handler, evt, scope);
        return instance.cancelableEventExecutor.submit(task);
    }

    @Override
    public void init(IGameClient gc, IEnvironment e, IRegistries r) {
        this.gameClient = gc;
        this.environment = e;
        this.registries = r;
    }

    @Override
    public void unregister(IGameClient gc) {
        // Only the injected references are cleared. The singleton and both executors stay in
        // place.
        this.gameClient = null;
        this.environment = null;
        this.registries = null;
    }

    public IRuntimeEngineTask evaluateProgram(IWorld world, IPlayer executor, final IManipulator manipulator,
            final String basePath, final String scriptPath, final String script, final String sourceMapString,
            final String compiledJs, final String[] args, final ILog log, final IRuntimeEngineTaskDelegate delegate,
            final IModuleResolver moduleResolver) throws RuntimeEngineException {
        // The check must run before the debug log below, which calls manipulator.hashCode().
        if (manipulator == null)
            throw new IllegalArgumentException("Manipulator cannot be null.");

        Logger.debug("RhinoEngine: onRunCommand by %s hash:%d this:%d", executor.getName(), manipulator.hashCode(),
                hashCode());

        if (!hasInstance()) {
            throw new RuntimeEngineException("JavaScript engine not running");
        }

        // The lock is read from the singleton, not from this object, so it applies to whichever
        // engine was constructed last.
        if (instance.engineLocked) {
            throw new RuntimeEngineException("JavaScript engine locked");
        }

        Future<?> taskFuture;

        Logger.debug("RhinoEngine: onRunCommand submit %s", executor.getName());
        // An empty or null script returns a progress object without futures, and no task is
        // submitted.
        if (StringUtils.isNullOrEmpty(script)) {
            return new RhinoTaskProgress();
        }

        // Non-empty compiledJs takes precedence for execution, while the original script is still
        // passed to the task. For example, script "a" with an empty compiledJs runs "a".
        String compiledScript = script;
        if (!StringUtils.isNullOrEmpty(compiledJs))
            compiledScript = compiledJs;

        final RhinoProgramTask task = new RhinoProgramTask(executor, manipulator, basePath, scriptPath, script,
                sourceMapString, compiledScript, args, log, delegate, moduleResolver);
        taskFuture = instance.pool.submit(task);

        // The progress object holds both the task's own completion future and the pool's future
        // for the submitted task.
        return new RhinoTaskProgress(task.getCompletedFuture(), taskFuture);
    }

    public static SourcePosition mapSource(int reportedLine, int reportedColumn, SourceMap sourceMap) {
        SourcePosition p;
        if (sourceMap == null) {
            p = new SourcePosition(reportedLine, reportedColumn);
        } else {
            try {
                Mapping mapping = sourceMap.getMapping(reportedLine - 1,
                        reportedColumn <= 0 ? Integer.MAX_VALUE : reportedColumn - 1);
                // The mapped line and column are both shifted back to 1-based.
                p = new SourcePosition(mapping.getSourceLine() + 1, mapping.getSourceColumn() + 1);
            } catch (Exception ex) {
                // On any failure of the lookup, the reported position is returned unchanged.
                ex.printStackTrace();
                p = new SourcePosition(reportedLine, reportedColumn);
            }
        }
        return p;
    }

}
