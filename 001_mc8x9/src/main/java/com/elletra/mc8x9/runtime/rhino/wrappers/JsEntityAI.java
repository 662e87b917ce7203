/*
 * Lets scripts drive an entity's AI through an IEntityControl: list, add and remove tasks, reset
 * or clear them, and get or set the attack and follow targets. For each AI it is added to, an
 * AITask builds its own task and records it, so removeTask can find the task this AI was given.
 * Targets accept Entity or Player wrappers and are handed over as the entity they wrap. Scripts
 * cannot construct this object.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.manipulators.ai.IEntityControl;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import java.util.List;
import java.util.stream.Collectors;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSSetter;

public class JsEntityAI extends JavaScriptableObject {

    private final IEntityControl entityControl;

    /**
     * Package-private: only code in this package can link a wrapper to a real entity control.
     */
    JsEntityAI(IEntityControl entityControl) {
        this.entityControl = entityControl;
    }

    public JsEntityAI() {
        entityControl = null;
    }

    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public List<JsEntityAITaskEntry> getTasks() {
        // A new list of entry wrappers is built on each read, so changing it does not change the
        // AI's tasks.
        return entityControl.getTasks().stream().map(x -> new JsEntityAITaskEntry(x)).collect(Collectors.toList());
    }

    @JSFunction
    public void addTask(int priority, JsEntityAITask task) {
        // A null task is rejected here, before anything reaches the AI.
        if (task == null) {
            throw new RuntimeException("The supplied parameter is not an instance of AITask.");
        }
        // prepareJavaTask builds a new task for this AI and records it. One AITask can therefore
        // be added to several AIs, and each gets its own task.
        entityControl.addTask(priority, task.prepareJavaTask(entityControl));
    }

    @JSFunction
    public void removeTask(JsEntityAITask task) {
        // taskFor returns the task recorded for this AI. If the task was never added here, it
        // falls back to the task's current value.
        entityControl.removeTask(task.taskFor(entityControl));
    }

    @JSFunction
    public void reset() {
        entityControl.reset();
    }

    @JSFunction
    public void clear() {
        entityControl.clear();
    }

    @JSGetter
    public JsEntity getAttackTarget() {
        IEntity target = entityControl.getAttackTarget();
        if (target == null) {
            return null;
        }
        // Each read wraps the target anew; with no target it returns null.
        return ScriptUtils.javaToJS(new JsEntity(target), this);
    }

    @JSSetter
    public void setAttackTarget(Object entity) {
        // Entity wrappers are checked first, then Player wrappers through their player field.
        // Anything else, null included, throws, so assigning null does not clear the target.
        if (entity instanceof JsEntity) {
            entityControl.setAttackTarget(((JsEntity) entity).entity);
        } else if (entity instanceof JsPlayer) {
            entityControl.setAttackTarget(((JsPlayer) entity).player);
        } else {
            throw new RuntimeException("You can only set an object of class Entity or Player as a target.");
        }
    }

    @JSGetter
    public JsEntity getFollowTarget() {
        IEntity target = entityControl.getFollowTarget();
        if (target == null) {
            return null;
        }
        return ScriptUtils.javaToJS(new JsEntity(target), this);
    }

    @JSSetter
    public void setFollowTarget(Object entity) {
        // Same rules as the attack target: Entity or Player only, and null throws.
        if (entity instanceof JsEntity) {
            entityControl.setFollowTarget(((JsEntity) entity).entity);
        } else if (entity instanceof JsPlayer) {
            entityControl.setFollowTarget(((JsPlayer) entity).player);
        } else {
            throw new RuntimeException("You can only set an object of class Entity or Player as a target.");
        }
    }

    @Override
    public String getClassName() {
        return "EntityAI";
    }
}
