package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.manipulators.ai.IEntityAICustom;
import com.elletra.mc8x9.manipulators.ai.IEntityAITask;
import com.elletra.mc8x9.manipulators.ai.IEntityAITaskBuilder;
import com.elletra.mc8x9.manipulators.ai.IEntityControl;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsEntityAITask extends JavaScriptableObject {

    /**
     * value is what getType reads, and what removeTask removes from an AI this task was never added
     * to. taskBuilder makes the task that is added to an AI, and the task last added becomes value.
     * Which of the two is set first depends on the constructor used.
     */
    IEntityAITask value;
    IEntityAITaskBuilder taskBuilder;
    /** The task made for each AI this task was added to, which removeTask takes from that AI. */
    final Map<IEntityControl, IEntityAITask> addedTasks = new HashMap<>();

    public JsEntityAITask() {
    }

    public JsEntityAITask(IEntityAITask task) {
        value = task;
    }

    public JsEntityAITask(IEntityAITaskBuilder builder) {
        this.taskBuilder = builder;
    }

    @JSConstructor
    public void constructor(NativeObject options) {

        final BaseFunction shouldExecuteFunction;
        // shouldExecute is optional. A missing entry or one that is not a function leaves the
        // callback with a null function.
        if (options.keySet().contains("shouldExecute") && options.get("shouldExecute") instanceof BaseFunction) {
            shouldExecuteFunction = (BaseFunction) options.get("shouldExecute");
        } else {
            shouldExecuteFunction = null;
        }

        // The entity's AI asks on the server thread, which enters a Context of its own for the call.
        final IEntityAICustom.ShouldExecuteCallback shouldExecuteCallback = () -> {
            Object result = ContextFactory.getGlobal().call(cx -> evalFunction(shouldExecuteFunction, new Object[0]));
            // Any non-Boolean result, including undefined or a truthy number, counts as false.
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
            return false;
        };

        // value is built with no entity. The builder then makes a fresh task for each entity, and
        // all of them share the same callback.
        value = manipulator.buildEntityAITask(null, shouldExecuteCallback);
        taskBuilder = (entity) -> {
            return manipulator.buildEntityAITask(entity, shouldExecuteCallback);
        };
    }

    IEntityAITask prepareJavaTask(IEntityControl entity) {
        // Tasks made from the task-only constructor have no builder and cannot be added.
        // Script-built tasks always have one.
        if (taskBuilder == null) {
            throw new RuntimeException("This task cannot be added to entity's AI.");
        }
        value = taskBuilder.build(entity);
        addedTasks.put(entity, value);
        return value;
    }

    IEntityAITask taskFor(IEntityControl entity) {
        return addedTasks.getOrDefault(entity, value);
    }

    @JSGetter
    public String getType() {
        return value == null ? null : value.getType();
    }

    @Override
    public String getClassName() {
        return "AITask";
    }
}
