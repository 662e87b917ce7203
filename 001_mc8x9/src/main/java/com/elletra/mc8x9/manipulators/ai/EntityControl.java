/*
 * Takes over an entity's AI so that scripts can steer it. On construction it saves the entity's
 * current task entries, empties the task list and inserts one control task at priority 0, which
 * receives the commands passed to addCommand. Further tasks can then be added or removed through
 * adapters, and reset brings back the saved set. Attack targets are set on the entity itself,
 * while the follow target is only kept in a public field on this object.
 */
package com.elletra.mc8x9.manipulators.ai;

import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.adapters.EntityAITaskAdapter;
import com.elletra.mc8x9.manipulators.adapters.EntityAdapter;
import com.elletra.mc8x9.manipulators.adapters.PlayerAdapter;
import com.elletra.mc8x9.manipulators.ai.tasks.EntityAIControl;
import com.elletra.mc8x9.util.EntityUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAITasks;

public class EntityControl implements IEntityControl {
    private final EntityLiving entity;
    private final EntityAIControl controlTask;
    private final Set<EntityAITasks.EntityAITaskEntry> origAITasks;

    /**
     * Public and mutable; written by the setFollowTarget overloads and wrapped by getFollowTarget.
     */
    public EntityLivingBase followTarget = null;

    public EntityControl(EntityLiving entity) {
        // When EntityUtil reports the entity as already controlled, the constructor throws before
        // any of the entity's tasks are touched.
        if(EntityUtil.isEntityControlled(entity)) {
            throw new RuntimeException("Entity is already controlled. Spawn new entity with world.spawn().");
        }

        this.entity = entity;

        // The control task is created first but inserted only after the clear, so it is not part
        // of the saved original set.
        this.controlTask = new EntityAIControl(entity);
        //Remove all tasks for entity
        this.origAITasks = new HashSet<>(entity.field_70714_bg.field_75782_a);

        // The copy must be taken before this clear; the HashSet holds the same entry objects that
        // the live list held.
        entity.field_70714_bg.field_75782_a.clear();

        addControlTask();
    }

    private void addControlTask() {
        entity.field_70714_bg.func_75776_a(0, controlTask);
    }

    private void removeControlTask() {
        entity.field_70714_bg.func_85156_a(controlTask);
    }

    public List<EntityAITaskEntry> getTasks() {
        return entity.field_70714_bg.field_75782_a.stream()
                .map((entry) -> new EntityAITaskEntry(entry.field_75731_b, new EntityAITaskAdapter(entry.field_75733_a)))
                .collect(Collectors.toList());
    }

    /**
     * prepareTask must return an EntityAITaskAdapter, whose wrapped task is added.
     */
    public void addTask(int priority, IEntityAITask task) {
        // If prepareTask returns anything other than an EntityAITaskAdapter, this cast throws
        // ClassCastException.
        entity.field_70714_bg.func_75776_a(priority, ((EntityAITaskAdapter) task.prepareTask(this)).value);
    }

    public void removeTask(IEntityAITask task) {
        // Unlike addTask, this makes no prepareTask call; the argument itself must be an
        // EntityAITaskAdapter.
        entity.field_70714_bg.func_85156_a(((EntityAITaskAdapter)task).value);
    }

    @Override
    public void reset() {
        // The saved set excludes the control task, and addControlTask is called only from the
        // constructor, so after reset the control task is absent from the list.
        entity.field_70714_bg.field_75782_a.clear();
        entity.field_70714_bg.field_75782_a.addAll(origAITasks);
    }

    @Override
    public void clear() {
        // Removes every entry, including the control task.
        entity.field_70714_bg.field_75782_a.clear();
    }


    @Override
    public void addCommand(IEntityControlCommand command) {
        controlTask.addCommand((EntityAIControl.Command) command);
    }

    @Override
    public IEntity getEntity() {
        return new EntityAdapter(entity);
    }

    @Override
    public IEntity getAttackTarget() {
        // Each call creates a new wrapper around the entity's current attack target.
        return new EntityAdapter(entity.func_70638_az());
    }

    public void setAttackTarget(IEntity entity) {
        this.entity.func_70624_b((EntityLivingBase) ((EntityAdapter) entity).value);
    }

    public void setAttackTarget(IPlayer player) {
        this.entity.func_70624_b(((PlayerAdapter) player).value);
    }

    @Override
    public IEntity getFollowTarget() {
        return new EntityAdapter(followTarget);
    }

    public void setFollowTarget(IEntity entity) {
        // This only stores the target; the entity's task list is left unchanged.
        this.followTarget = (EntityLivingBase) ((EntityAdapter) entity).value;
    }

    public void setFollowTarget(IPlayer player) {
        this.followTarget = ((PlayerAdapter) player).value;
    }

}
