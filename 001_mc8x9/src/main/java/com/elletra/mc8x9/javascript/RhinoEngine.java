/*
 * Runs player scripts for a crab manipulator on Rhino. The static onEvalScript handler resolves
 * the manipulator and player, fills in a missing owner, submits a JSTask to the engine's pool and
 * reports the submission. JSTask builds a fresh scope on a pool thread and evaluates the code
 * under a 5 second interrupt timeout, with a line-observing debugger attached. Every TaskListener
 * call is handed to Threading.postToServerThread rather than made directly. The constructor
 * publishes the engine as the instance the static handler reads.
 */
package com.elletra.mc8x9.javascript;

import com.elletra.mc8x9.Logger;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.database.HakkunWorldSavedData;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.events.EvalScriptEvent;
import com.elletra.mc8x9.javascript.wrappers.JsBlockChanged;
import com.elletra.mc8x9.javascript.wrappers.JsBlockHakkun;
import com.elletra.mc8x9.javascript.wrappers.JsBlockPos;
import com.elletra.mc8x9.javascript.wrappers.JsBlockState;
import com.elletra.mc8x9.javascript.wrappers.JsChatLog;
import com.elletra.mc8x9.javascript.wrappers.JsColor;
import com.elletra.mc8x9.javascript.wrappers.JsEntity;
import com.elletra.mc8x9.javascript.wrappers.JsEntityPlayer;
import com.elletra.mc8x9.javascript.wrappers.JsFacing;
import com.elletra.mc8x9.javascript.wrappers.JsImage;
import com.elletra.mc8x9.javascript.wrappers.JsInventory;
import com.elletra.mc8x9.javascript.wrappers.JsItem;
import com.elletra.mc8x9.javascript.wrappers.JsItemStack;
import com.elletra.mc8x9.javascript.wrappers.JsItems;
import com.elletra.mc8x9.javascript.wrappers.JsRedstoneChanged;
import com.elletra.mc8x9.javascript.wrappers.JsScriptException;
import com.elletra.mc8x9.javascript.wrappers.JsVector;
import com.elletra.mc8x9.javascript.wrappers.JsWorld;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.Threading;
import com.elletra.mc8x9.util.WorldUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Future;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

@Mod.EventBusSubscriber
 public class RhinoEngine extends JavascriptEngine {
    /**
     * One factory shared by every task; each enterContext on a pool thread gets a new
     * InterruptibleContext through its makeContext.
     */
    private static ContextFactory contextFactory = new InterruptibleContextFactory();

    public RhinoEngine(World world) {
        super(world);
       Logger.debug("Started JavascriptEngine: Rhino");
        // Overwrites any earlier engine, so events go to the most recently constructed one.
        instance = this;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static RhinoEngine getInstance() {
        return (RhinoEngine) instance;
    }

    @SubscribeEvent
    public static void onEvalScript(EvalScriptEvent event) {
        // Without an engine the callback gets an error with runtime 0 and nothing is submitted.
        if (!hasInstance()) {
            Threading.postToServerThread(() -> event.getCallback().onError("JavaScript engine not running", 0));
            return;
        }

        RhinoEngine self = getInstance();
        World world = self.world;

        EntityPlayer player = WorldUtil.findPlayer(world, UUID.fromString(event.getPlayerUuid()));
        BlockManipulator manipulator = ManipulatorsRepository.find(event.getCrabUuid()).orElse(null);

        if (manipulator != null) {
            // assign a player
            if (player == null) {
                // No matching player was found in the world, so a Fake8x9Player bound to the
                // manipulator stands in; the cast requires the world to be a WorldServer.
                player = new Fake8x9Player(((WorldServer) world), manipulator);
            }

           Logger.debug("RhinoEngine: onRunCommand by %s", player != null ? player.func_70005_c_() : "unknown player");

            // assign ownership
            if (HakkunUtil.isEmptyUUID(manipulator.getOwnerId())) {
                UUID playerUuid = player.func_110124_au();
                manipulator.getTileEntity().ifPresent(tm -> tm.setOwnerId(playerUuid));
            }

            Future<?> task = self.pool.submit(new JSTask(
              player,
              manipulator,
              event.getCode(),
              event.getArgs(),
              event.getLog(),
              event.getCallback()
            ));

            // notify the listener
            Threading.postToServerThread(() -> event.getCallback().onSubmitted(task));
        } else {
            // Unknown crab UUID: the callback gets an error with runtime 0 and never receives
            // onSubmitted.
            Threading.postToServerThread(() -> event.getCallback().onError("Entity not found", 0));
        }
    }

    /**
     * Work for one script run on a pool thread; all fields are set in the constructor and read by
     * run() and its lambdas.
     */
    private static class JSTask implements Runnable {
        String playerUuid;
        EntityPlayer player;
        BlockManipulator manipulator;
        String code;
        String[] args;
        EvalScriptEvent.Log log;
        EvalScriptEvent.TaskListener callback;

        JSTask(EntityPlayer player,
               BlockManipulator manipulator,
               String code,
               String[] args,
               EvalScriptEvent.Log log,
               EvalScriptEvent.TaskListener callback) {
            this.player = player;
            this.playerUuid = player.func_110124_au().toString();
            this.manipulator = manipulator;
            this.code = code;
            // A null argument list becomes an empty array, so the script's args constant is always
            // an array.
            this.args = args != null ? args : new String[]{};
            this.log = log;
            this.callback = callback;
        }

        @Override
        public void run() {

            ObservingDebugger observingDebugger = new ObservingDebugger();
            // enterContext must be paired with the Context.exit in finally; the cast relies on
            // contextFactory creating InterruptibleContext.
            InterruptibleContext context = (InterruptibleContext) contextFactory.enterContext();
            context.setLanguageVersion(Context.VERSION_ES6);

            // Taken before scope setup, so every reported runtime includes setup time as well as
            // evaluation.
            long startTime = System.currentTimeMillis();

            // Passed as the timeout argument of onInterrupted; a one-element array lets lambdas
            // capture it while its element stays writable.
            boolean[] executionTimeout = new boolean[]{false};
            // Lets at most 3 line updates through per 400 ms window; throttle below traces this.
            LineChangedTimer lineChangedTimer = new LineChangedTimer(400, 3);

            JsWorld world = null;
            JsEntityPlayer jsplayer = null;
            JsItems items = null;

            try {
                CompilerEnvirons compEnv = new CompilerEnvirons();
                compEnv.initFromContext(context);
                context.setWrapFactory(new EnhancedWrapFactory());
                // shared global scope with sealed standard objects
                Scriptable sharedScope = context.initSafeStandardObjects(null, true);

                // define our own print function without the security restriction.
                // our js scripts may use print function instead of console.log
                ScriptableObject.defineProperty(sharedScope, "print", new BaseFunction() {
                    // Logs only the first argument as a string, or an empty string when there are
                    // no arguments, and returns null to the script; print(1, 2) logs 1.
                    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                        log.info(args.length > 0 ? String.valueOf(args[0]) : "");
                        return null;
                    }
                }, ScriptableObject.DONTENUM);


                // Script globals go into this per-run object. Lookups that miss fall through the
                // prototype to sharedScope's standard objects and to the functions defined on it.
                Scriptable scope = context.newObject(sharedScope);
                scope.setPrototype(sharedScope);
                scope.setParentScope(null); // make sure no locals leak in/out

                // Rhino's defineClass reflects over each wrapper class; its checked exceptions
                // land in the generic catch below and end in onError.
                ScriptableObject.defineClass(scope, JsBlockPos.class);
                ScriptableObject.defineClass(scope, JsVector.class);
                ScriptableObject.defineClass(scope, JsFacing.class);
                ScriptableObject.defineClass(scope, JsImage.class);
                ScriptableObject.defineClass(scope, JsColor.class);
                ScriptableObject.defineClass(scope, JsItemStack.class);
                ScriptableObject.defineClass(scope, JsBlockState.class);
                ScriptableObject.defineClass(scope, JsBlockHakkun.class);
                ScriptableObject.defineClass(scope, JsInventory.class);
                ScriptableObject.defineClass(scope, JsEntityPlayer.class);
                ScriptableObject.defineClass(scope, JsWorld.class);
                ScriptableObject.defineClass(scope, JsItem.class);
                ScriptableObject.defineClass(scope, JsChatLog.class);
                ScriptableObject.defineClass(scope, JsRedstoneChanged.class);
                ScriptableObject.defineClass(scope, JsBlockChanged.class);
                ScriptableObject.defineClass(scope, JsEntity.class);

                jsplayer = new JsEntityPlayer(player);
                JsBlockHakkun hakkun = new JsBlockHakkun(manipulator, log);
                // hakkun backs both world and the crab global, and the readFile and httpGet
                // functions below close over it.
                world = new JsWorld(player.func_130014_f_(), hakkun, log);
                items = new JsItems();

                ScriptableObject.defineProperty(sharedScope, "readFile", new BaseFunction() {
                    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                        // A missing or non-string first argument returns null to the script
                        // without touching hakkun.
                        if (args == null || args.length <= 0 || !(args[0] instanceof String)) {
                            return null;
                        }

                        final String strGetUrl = (String) args[0];
                        boolean isText = true;

                        // need to determine if its binary or text.
                        if( (args.length > 1) && (args[1] instanceof Boolean) ) {
                            // Optional second argument: a boolean false requests binary instead of
                            // text, and anything else keeps text, e.g. readFile('a', 'no') reads
                            // text.
                            isText = (boolean)args[1];
                        }

                        // Unlike httpGet, this passes the run's player UUID string to hakkun.
                        return hakkun._readFile(playerUuid,strGetUrl,isText);
                    }
                }, ScriptableObject.DONTENUM);

                ScriptableObject.defineProperty(sharedScope, "httpGet", new BaseFunction() {
                    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                        if (args == null || args.length <= 0 || !(args[0] instanceof String)) {
                            return null;
                        }

                        final String strGetUrl = (String) args[0];
                        boolean isText = true;

                        // need to determine if its binary or text.
                        if( (args.length > 1) && (args[1] instanceof Boolean) ) {
                            isText = (boolean)args[1];
                        }

                        return hakkun._httpGet(strGetUrl,isText);
                    }
                }, ScriptableObject.DONTENUM);

                // crab, player and world go through ScriptUtils.javaToJS, while console and the
                // storages use Rhino's Context.javaToJS; these are plain properties a script can
                // reassign.
                ScriptableObject.putProperty(scope, "crab", ScriptUtils.javaToJS(hakkun, scope));
                ScriptableObject.putProperty(scope, "player", ScriptUtils.javaToJS(jsplayer, scope));
                ScriptableObject.putProperty(scope, "world", ScriptUtils.javaToJS(world, scope));
                Object wrappedOutLog = org.mozilla.javascript.Context.javaToJS(log, scope);
                ScriptableObject.putProperty(scope, "console", wrappedOutLog);

                // localStorage comes from HakkunWorldSavedData for this world and the UUID from
                // func_110124_au, while sessionStorage belongs to the manipulator.
                Object wrappedLocalStorage = org.mozilla.javascript.Context.javaToJS(HakkunWorldSavedData.getHakkunStorage(player.func_130014_f_(), player.func_110124_au()), scope);
                ScriptableObject.putProperty(scope, "localStorage", wrappedLocalStorage);

                Object wrappedSessionStorage = org.mozilla.javascript.Context.javaToJS(manipulator.getSessionStorage(), scope);
                ScriptableObject.putProperty(scope, "sessionStorage", wrappedSessionStorage);

                Object wrappedOutItems = ScriptUtils.javaToJS(items, scope);
                // putConstProperty makes Items and args read-only bindings in scope.
                ScriptableObject.putConstProperty(scope, "Items", wrappedOutItems);

                Object wrappedArgs = ScriptUtils.javaToJS(args,scope);
                ScriptableObject.putConstProperty(scope, "args", wrappedArgs );

                // 5 seconds to run.
                context.setInterruptTimeout(5000);

                // values set up, set up interruption and debugger.
                context.setDebugger(observingDebugger, 0);
                // Rhino delivers debugger frames for interpreted code, so debug generation is
                // turned on and optimization level -1 selects the interpreter.
                context.setGeneratingDebug(true);
                context.setOptimizationLevel(-1);

                observingDebugger.setLineChangeListener((final int lineNumber) -> {
                    // The worker's interrupt flag, set for example by Future.cancel(true) on the
                    // submitted task, becomes the same WrappedException(InterruptedException) as
                    // the timeout, so a cancelled run also ends in onInterrupted.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new WrappedException(new InterruptedException());
                    }

                    if (ModConfig.showCurrentLine) {
                        // Line updates are only sent when ModConfig.showCurrentLine is set, and
                        // the throttle drops any beyond its quota instead of queuing them.
                        lineChangedTimer.throttle(() -> {
                            Threading.postToServerThread(() -> callback.onLineChanged(lineNumber));
                        });
                    }
                });

                context.evaluateString(scope, code, "Source", 1, null);

                // The elapsed time is read inside the lambda, so it is measured when
                // postToServerThread runs it rather than at this line; the same holds for the
                // other outcome callbacks.
                Threading.postToServerThread(() -> callback.onFinished(System.currentTimeMillis() - startTime));
            } catch (RhinoException e) {
                Throwable eCause = e.getCause();
                // Timeouts and thread interrupts both arrive as a WrappedException caused by
                // InterruptedException; any other Rhino error, such as a script throw or a syntax
                // error, becomes onException.
                if(eCause instanceof InterruptedException) {

                    Threading.postToServerThread(() -> callback.onInterrupted(
                            executionTimeout[0],
                            e.lineNumber(),
                            e.columnNumber(),
                            System.currentTimeMillis() - startTime
                    ));
                } else {
                    e.printStackTrace();
                    Threading.postToServerThread(() -> callback.onException(
                            new JsScriptException(e),
                            System.currentTimeMillis() - startTime
                    ));
                }

            } catch (Exception | java.lang.Error e ) {

               e.printStackTrace();
                // Java failures outside Rhino's exception types, including Errors such as
                // StackOverflowError, go to onError with their message, which may be null.
                Threading.postToServerThread(() -> callback.onError(
                        e.getMessage(),
                        System.currentTimeMillis() - startTime
                ));
            } finally {
                // Cleanup runs on every outcome. The current throttle timer is cancelled so its
                // thread ends, the manipulator is powered down, and the context entered above is
                // released from this thread.
                lineChangedTimer.timer.cancel();
                manipulator.powerDown();
                Context.exit();
            }


        }

        /**
         * Allows actionsUntilThrottle actions per window of time milliseconds; a window opens with
         * the first call made while the quota is full.
         */
        static class LineChangedTimer {
            Timer timer = new Timer();
            /**
             * Actions left in the current window, guarded by this object's lock, which the reset
             * task also takes.
             */
            int canRun;
            int actionsUntilThrottle;
            long time;

            LineChangedTimer(long miliseconds, int actionsUntilThrottle) {
                this.time = miliseconds;
                this.actionsUntilThrottle = actionsUntilThrottle;
                this.canRun = actionsUntilThrottle;
            }

            /**
             * Trace with 400 ms and 3: calls at 0, 10, 20 and 30 ms run the first three (canRun 3,
             * 2, 1, 0) and drop the fourth. The timer restores canRun to 3 at 400 ms, and the next
             * call opens a new window.
             */
            synchronized void throttle(LineChangedTimer.ThrottledAction action) {
                if (canRun == actionsUntilThrottle) {
                    // fresh timeout, cancel existing, assign callback again
                    timer.cancel();
                    // A cancelled Timer cannot schedule again, so a new one is created for each
                    // window.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (LineChangedTimer.this) {
                                // Refills the quota; dropped actions are not replayed.
                                canRun = actionsUntilThrottle;
                            }
                        }
                    }, time);
                }

                if (canRun > 0) {
                    canRun--;
                    action.run();
                }
            }

            interface ThrottledAction {
                void run();
            }
        }
    }
}
