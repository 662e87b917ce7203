/*
 * Rhino-based script engine that runs player programs and script event handlers on background
 * threads. Constructing it records it as the static instance, which evalHandler, onEvalProgram and
 * RhinoEventHandlerTask read. Once init has subscribed the engine to the game client, program runs
 * arrive as an EvaluateProgramEvent. After the lock check, a RhinoProgramTask is built and
 * submitted to a cached daemon pool, and the listener receives the Future on the manipulator's
 * main thread. Event handlers run one at a time on a separate single-thread executor, while
 * ModuleResolver serves module sources and source maps from per-world folders.
 */
package com.elletra.mc8x9.runtime.rhino;

import com.atlassian.sourcemap.Mapping;
import com.atlassian.sourcemap.SourceMap;
import com.google.common.eventbus.Subscribe;
import com.elletra.mc8x9.IEnvironment;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IModConfig;
import com.elletra.mc8x9.IRegistries;
import com.elletra.mc8x9.events.EvaluateProgramEvent;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.profiling.Profiler;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.runtime.IRuntimeEngine;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JsEventHandler;
import com.elletra.mc8x9.utils.Irohani;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

public class RhinoEngine implements IRuntimeEngine {
  /**
   * Overwritten by every constructor call, so the most recently built engine is the one the static
   * helpers use.
   */
  private static RhinoEngine instance;
  /**
   * Runs program tasks and the asynchronous submission step. Its threads are daemons, so they do
   * not keep the JVM alive, and the pool is registered with HealthMonitor.
   */
  private final ExecutorService pool;
  /**
   * A single thread, so handlers submitted through evalHandler run one at a time in submission
   * order.
   */
  private final ExecutorService cancelableEventExecutor;
  /**
   * Shared by both thread factories, so thread numbers are unique across the two executors.
   */
  private static AtomicInteger ids = new AtomicInteger();
  /**
   * Shared by all engines; it produces InterruptibleContext instances that carry the time-limit
   * check.
   */
  static ContextFactory contextFactory = new InterruptibleContextFactory();
  
  /**
   * When true, onEvalProgram rejects new programs with a "locked" error.
   */
  private boolean engineLocked = false;
  private boolean autorollback = false;

  /**
   * Package-private so that RhinoEventHandlerTask can copy these into each handler context. They
   * are null before init and after unregister.
   */
  IRegistries registries;
  IEnvironment environment;
  private IGameClient gameClient;

  public RhinoEngine() {
    Logger.debug("Started JavascriptEngine: Rhino");
    instance = this;
    pool = Executors.newCachedThreadPool((r) -> {
      Thread thread = new Thread(r, "Rhino JS Execution Thread " + ids.incrementAndGet());
      thread.setDaemon(true);
      return thread;
    });
    cancelableEventExecutor = Executors.newSingleThreadExecutor((r) -> {
      Thread thread = new Thread(r, "Rhino JS CancelableEvent Execution Thread " + ids.incrementAndGet());
      thread.setDaemon(true);
      return thread;
    });
    HealthMonitor.instance().addExecutor(pool);
  }

  @Override
  public boolean isCurrentThreadSyncEventHandlerThread() {
    // Relies on the thread name given by cancelableEventExecutor's thread factory, so the two
    // strings must stay identical.
    return Thread.currentThread().getName().startsWith("Rhino JS CancelableEvent Execution Thread ");
  }

  public static boolean hasInstance() {
    return instance != null;
  }

  public static RhinoEngine getInstance() {
    return instance;
  }

  public boolean isEngineLocked() {
    return engineLocked;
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

  /**
   * Returns null when no engine has been constructed, so callers must check before waiting on the
   * result. Otherwise the future yields true only if the handler left a cancelable event canceled.
   */
  public static Future<Boolean> evalHandler(
    IManipulator manipulator,
    ILog log,
    JsEventHandler<IEvent> handler,
    IEvent event,
    Scriptable scope
  ) {
    if (!hasInstance()) {
      System.out.println("JavaScript engine not running, callFunction exiting...");
      return null;
    }
    RhinoEventHandlerTask task = new RhinoEventHandlerTask(
      manipulator,
      log,
      handler,
      event,
      scope
    );

    // Run task and return future handler result
    return instance.cancelableEventExecutor.submit(task);
  }

  @Override
  public void init(IGameClient gameClient, IEnvironment environment, IRegistries registries) {
    this.gameClient = gameClient;
    this.environment = environment;
    this.registries = registries;
    Logger.debug("********************** RhinoEngine regisgter %d", this.hashCode());
    // Subscribing routes EvaluateProgramEvent posts to onEvalProgram. It comes after the
    // assignments, so the fields are set before any event arrives.
    gameClient.subscribeEvents(this);
  }

  @Override
  public void unregister(IGameClient gameClient) {
    // Fields are cleared before unsubscribing. The client passed in, not the stored one, is the
    // one unsubscribed.
    this.gameClient = null;
    this.environment = null;
    this.registries = null;
    Logger.debug("********************** RhinoEngine unregisgter %d", this.hashCode());
    gameClient.unsubscribeEvents(this);
  }

  @Subscribe
  public void onEvalProgram(EvaluateProgramEvent event) {
    String crabUuid = event.getCrabUuid();
    ITaskListener listener = event.getCallback();
    IPlayer player = event.getPlayer();
    // If no manipulator matches the UUID, nothing happens and the listener is never called.
    gameClient.findManipulator(crabUuid).ifPresent(manipulator -> {
      Logger.debug("RhinoEngine: onRunCommand by %s hash:%d this:%d", player.getName(), manipulator.hashCode(), this.hashCode());
      if (!hasInstance()) {
        // Errors are reported on the manipulator's main thread, with zero as the time since the
        // last line change.
        manipulator.runOnMainThread(() -> listener.onError("JavaScript engine not running",0L));
      }
      else if(instance.engineLocked) {
        manipulator.runOnMainThread(() -> listener.onError("JavaScript engine locked",0L));
      }
      else {
        Logger.debug("RhinoEngine: onRunCommand submit %s", player.getName());
        // A null or empty source skips execution and reports an immediate finish with duration 0.
        // That call is made on the current thread, not the main thread.
        if (!StringUtils.isNullOrEmpty(event.getSource())) {

          // Task construction and submission run on the pool instead of the event thread, and the
          // profiler times both steps.
          CompletableFuture.runAsync(() -> {
            // Falls back to the raw source when no compiled source is supplied. Both the raw and
            // the compiled source are handed to the task.
            String compiledSource = StringUtils.isNullOrEmpty(event.getCompiledSource()) ?
              event.getSource() : event.getCompiledSource();
            Profiler.time("RhinoEngine: submitProgramTask");
            RhinoProgramTask submitTask = new RhinoProgramTask(
              player,
              manipulator,
              event.getBasePath(),
              event.getProgramName(),
              event.getSource(),
              event.getSourceMap(),
              compiledSource,
              event.getArgs(),
              event.getLog(),
              listener
            );
            // The program itself runs as a second pool task, and its Future reaches the listener
            // through runOnMainThread.
            final Future<?> task = instance.pool.submit(submitTask);
            manipulator.runOnMainThread(() -> listener.onSubmitted(task));

            Profiler.endTime("RhinoEngine: submitProgramTask");
          }, instance.pool);
        }
        else {
          listener.onFinished(0L);
        }
      }
    });
  }

  /**
   * A new resolver is made per call, so source maps provided to one resolver are not seen by
   * another.
   */
  ModuleResolver moduleResolverFor(String playerId, String basePath) {
    return new ModuleResolver(playerId, basePath);
  }

  /**
   * Resolves modules relative to basePath inside the current world's source folder. It is an inner
   * class because it reads the engine's gameClient, which must be set.
   */
  public class ModuleResolver implements IModuleResolver {
    private String playerId;
    private final String basePath;
    /**
     * Source maps registered through provideSourceMap take precedence over .js.map files.
     */
    private Map<String, String> providedMaps = new HashMap<>();

    ModuleResolver(String playerId, String basePath) {
      this.playerId = playerId;
      this.basePath = basePath;
    }

    private File ensureSourceFolder(String subfolder) {
      IModConfig config = RhinoEngine.this.gameClient.getConfig();
      // An empty subfolder yields the storage root itself. Missing folders are created, and a
      // failed mkdirs is not reported.
      File file = subfolder.isEmpty() ? new File(config.storage()) : new File(config.storage(), subfolder);
      if(!file.exists()) {
        //noinspection ResultOfMethodCallIgnored
        file.mkdirs();
      }
      return file;
    }

    private File getSourceFolder() {
      // The layout is storage/sources/<world>/, then classroom/script in classroom mode, the
      // player id outside debug mode, or default in debug mode.
      String worldName = RhinoEngine.this.gameClient.getWorldName();
      File worldFolder = ensureSourceFolder("sources/" + worldName);
      if (RhinoEngine.this.gameClient.isClassroomMode()) {
        return new File(worldFolder, "/classroom/script");
      } else if(!Irohani.isDebugMode()) {
        return new File(worldFolder, "/" + this.playerId);
      } else {
        return new File(worldFolder, "/default");
      }
    }

    private File getSourceFile(String fname) {
      File sourceFolder = getSourceFolder();
      // Strip the "default/" prefix together with the following separator
      if(fname.startsWith("default/") ) {
        fname = fname.substring("default/".length() + 1);
      }
      File file = new File(sourceFolder, fname);
      Path base = sourceFolder.toPath().toAbsolutePath().normalize();
      // Names that normalize to a path outside the source folder, such as ../other/x.js, are
      // rejected with null.
      if (!file.toPath().toAbsolutePath().normalize().startsWith(base)) {
        return null;
      }
      // Parent folders are created here, including when the file is only being read.
      File dir = file.getParentFile();
      if(!dir.exists()) {
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
      }
      return file;
    }

    /**
     * Returns null both for paths outside the source folder and for read failures, which are only
     * printed.
     */
    private String getFileContents(String filename) {
      File getFile = getSourceFile(filename);
      if (getFile == null) {
        return null;
      }
      try {
        return new String(Files.readAllBytes(getFile.toPath()), StandardCharsets.UTF_8);
      } catch (IOException e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    public String getModuleSource(String module) {
      // basePath and module each lose their first character before they are joined. For example,
      // basePath /scripts/ and module /util read scripts/util.js. An empty value throws
      // StringIndexOutOfBoundsException.
      return getFileContents(this.basePath.substring(1) + module.substring(1).concat(".js"));
    }

    @Override
    public String getModuleSourceMap(String module) {
      // A null or empty module gives null. Otherwise a provided map wins, then the .js.map file
      // built the same way as getModuleSource's path.
      if (module != null && !module.isEmpty()) {
        if (this.providedMaps.containsKey(module)) {
          return this.providedMaps.get(module);
        }
        return getFileContents(this.basePath.substring(1) + module.substring(1).concat(".js.map"));
      }
      return null;
    }

    @Override
    public String provideSourceMap(String module, String sourceMap) {
      // Returns the map previously provided for that module, or null if there was none.
      return this.providedMaps.put(module, sourceMap);
    }

  }

  /**
   * Converts a 1-based generated position to a 1-based source position. Without a map, the input
   * is returned unchanged.
   */
  public static SourcePosition mapSource(int line, int col, SourceMap sourceMap) {
    if (sourceMap == null) {
      return new SourcePosition(line, col);
    }
    try {
      Mapping mapping = sourceMap.getMapping(line - 1, col <= 0 ? Integer.MAX_VALUE : col - 1);
      return new SourcePosition(mapping.getSourceLine() + 1, mapping.getSourceColumn() + 1);
    } catch (Exception ex) {
      ex.printStackTrace();
      return new SourcePosition(line, col);
    }
  }
}
