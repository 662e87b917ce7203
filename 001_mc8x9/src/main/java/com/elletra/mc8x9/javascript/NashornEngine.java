/*
 * Nashorn-based engine that evaluates an EvalScriptEvent's code on the inherited execution pool
 * and reports through the event's callback. The constructor builds a strict engine without Java
 * access or syntax extensions and stores itself as the static instance, which onEvalScript
 * requires. Without that instance, or without a manipulator for the event's crab id, the callback
 * gets an error with zero elapsed time. Otherwise onSubmitted receives the Future, and the task
 * itself calls one of onFinished, onException, onInterrupted or onError with the milliseconds it
 * ran.
 */
package com.elletra.mc8x9.javascript;

import com.elletra.mc8x9.Logger;
import com.elletra.mc8x9.events.EvalScriptEvent;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;

import java.util.concurrent.Future;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import jdk.nashorn.api.scripting.NashornScriptEngineFactory;

import net.minecraft.world.World;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class NashornEngine extends JavascriptEngine {

    private final ScriptEngine engine;

    public NashornEngine(World world) {
        super(world);
        NashornScriptEngineFactory f = new NashornScriptEngineFactory();
        this.engine = f.getScriptEngine("-strict", "--no-java", "--no-syntax-extensions");

        Logger.debug("Started JavascriptEngine: Nashorn");

        instance = this;
    }

    private static boolean hasInstance() {
        return JavascriptEngine.instance != null;
    }

    private static NashornEngine getInstance() {
        return (NashornEngine) JavascriptEngine.instance;
    }

    public static void onEvalScript(EvalScriptEvent evt) {

        if (!NashornEngine.hasInstance()) {
            evt.getCallback().onError("JavaScript engine not running", 0);
            return;
        }

        NashornEngine self = NashornEngine.getInstance();
        ScriptEngine engine = self.engine;
        World world = self.world;
        BlockManipulator manipulator = (BlockManipulator) ManipulatorsRepository.find(evt.getCrabUuid()).orElse(null);

        if (manipulator != null) {
            // sandbox
            Bindings scope = engine.createBindings();
            // Copies the engine-scope globals into a fresh binding set, so the run's top-level
            // variables and the added log entry land in this copy, not in the shared engine scope.
            scope.putAll(engine.getBindings(ScriptContext.ENGINE_SCOPE));
            scope.put("log", evt.getLog());

            Logger.debug("NashornEngine: onRunCommand");

            Future<?> task = self.pool.submit(() -> {
                // The clock starts when a pool thread picks the task up, so time spent waiting in
                // the queue is not counted.
                long started = System.currentTimeMillis();

                try {
                    engine.eval(evt.getCode(), scope);
                    evt.getCallback().onFinished(System.currentTimeMillis() - started);
                } catch (ScriptException ex) {
                    ex.printStackTrace();
                    evt.getCallback().onException(ex, System.currentTimeMillis() - started);
                } catch (Exception ex) {
                    // An exception whose cause is InterruptedException is reported as an
                    // interruption rather than as an error.
                    if (ex.getCause() instanceof InterruptedException) {
                        evt.getCallback().onInterrupted(false, 0, 0, System.currentTimeMillis() - started);
                    } else {
                        ex.printStackTrace();
                        evt.getCallback().onError(ex.getMessage(), System.currentTimeMillis() - started);
                    }
                }
            });

            evt.getCallback().onSubmitted(task);
        } else {
            evt.getCallback().onError("Entity not found", 0);
        }
    }

}
