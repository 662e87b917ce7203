/*
 * Rhino-based engine that runs submitted programs and JavaScript function calls on the inherited
 * execution pool, each inside an interruptible context from the shared contextFactory.
 * onEvalProgram first checks for a running, unlocked instance and at least one entry in the
 * world's list. It then resolves the manipulator by crab id, finds or fakes the player, lets that
 * player claim an unowned manipulator, and submits a RhinoProgramTask. Every callback reply from
 * that handler is posted to the server thread. callFunction submits a RhinoFunctionTask, with or
 * without a manipulator and log.
 */
package com.elletra.mc8x9.javascript.rhino;

import com.elletra.mc8x9.Logger;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.events.EvalScriptEvent;
import com.elletra.mc8x9.javascript.JavascriptEngine;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.Threading;
import com.elletra.mc8x9.util.WorldUtil;

import java.util.UUID;
import java.util.concurrent.Future;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

@Mod.EventBusSubscriber
public class RhinoEngine extends JavascriptEngine {
    /**
     * Static and shared by all tasks; the factory makes each entered context an
     * InterruptibleContext, so tasks can cast it and set a timeout.
     */
    static ContextFactory contextFactory = new InterruptibleContextFactory();
    /**
     * While true, onEvalProgram rejects each new program with an error instead of running it.
     */
    private boolean engineLocked = false;

    public RhinoEngine(World world) {
        super(world);

        Logger.debug("Started JavascriptEngine: Rhino");
        instance = this;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static RhinoEngine getInstance() {
        return (RhinoEngine) instance;
    }

    public boolean isEngineLocked() {
        return engineLocked;
    }

    public void setEngineLocked(boolean engineLocked) {
        this.engineLocked = engineLocked;
    }

    /**
     * Returns null when no engine exists; otherwise it returns the Future of a RhinoFunctionTask
     * with a 100 ms timeout, whose manipulator and log become context thread-locals.
     */
    public static Future<?> callFunction(BlockManipulator manipulator, EvalScriptEvent.Log consoleLog, BaseFunction function, Scriptable scope, Scriptable thisObj, Object[] args) {
        if (!hasInstance()) {
            System.out.println("JavaScript engine not running, callFunction exiting...");
            return null;
        }

        RhinoEngine self = getInstance();
        return self.pool.submit(new RhinoFunctionTask(manipulator, consoleLog, function, scope, thisObj, args));
    }

    /**
     * Same as above, but no manipulator or log thread-local is set.
     */
    public static Future<?> callFunction(BaseFunction function, Scriptable scope, Scriptable thisObj, Object[] args) {
        if (!hasInstance()) {
            System.out.println("JavaScript engine not running, callFunction exiting...");
            return null;
        }

        RhinoEngine self = getInstance();
        return self.pool.submit(new RhinoFunctionTask(null, null, function, scope, thisObj, args));
    }

    @SubscribeEvent
    public static void onEvalProgram(EvalScriptEvent evt) {

        if (!hasInstance()) {
            Threading.postToServerThread(() -> evt.getCallback().onError("JavaScript engine not running", 0)); // must go to server thread.
            return;
        }
        if (((RhinoEngine)instance).engineLocked) {
            Threading.postToServerThread(() -> evt.getCallback().onError("JavaScript engine locked", 0));
            return;
        }


        RhinoEngine self = getInstance();

        World world = self.world;
        // UUID.fromString throws on a malformed id, before any callback is sent; a valid id may
        // still find no player.
        EntityPlayer player = WorldUtil.findPlayer(world, UUID.fromString(evt.getPlayerUuid()));

        // When this list is empty, the run is rejected with the sleeping-server error before the
        // manipulator is looked up.
        if (world.field_73010_i.size() == 0) {
            Threading.postToServerThread(() -> evt.getCallback().onError("The Server is sleeping because no one player.", 0)); // must go to server thread.
            return;
        }

        BlockManipulator manipulator = (BlockManipulator) ManipulatorsRepository.find(evt.getCrabUuid()).orElse(null);

        if (manipulator != null) {
            // A player missing from this world is replaced by a Fake8x9Player bound to the
            // manipulator; the cast requires the world to be a WorldServer.
            if (player == null) {
                player = new Fake8x9Player((WorldServer) world, manipulator);
            }

            Logger.debug("RhinoEngine: onRunCommand by %s", player != null ? player.func_70005_c_() : "unknown player");

            // An unowned manipulator (empty owner UUID) is claimed by whoever runs the first
            // program, real or fake player, and only if its tile entity is present.
            if (HakkunUtil.isEmptyUUID(manipulator.getOwnerId())) {
                UUID playerUuid = player.func_110124_au();
                manipulator.getTileEntitySafe().ifPresent(tm -> tm.setOwnerId(playerUuid));
            }

            // The program runs on a pool thread; only the replies go back through the server
            // thread.
            Future<?> task = self.pool.submit(new RhinoProgramTask(player, manipulator, evt.getCode(), evt.getArgs(), evt.getLog(), evt.getCallback()));

            Threading.postToServerThread(() -> evt.getCallback().onSubmitted(task)); // must go to server thread.
        } else {
            Threading.postToServerThread(() -> evt.getCallback().onError("Entity not found", 0)); // must go to server thread.
        }
    }
}
