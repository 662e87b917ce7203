/*
 * Pairs an AI task with its priority, as listed by EntityControl.getTasks.
 */
package com.elletra.mc8x9.manipulators.ai;

public class EntityAITaskEntry {
    public int priority;
    public IEntityAITask task;

    public EntityAITaskEntry(int priority, IEntityAITask task) {
        this.priority = priority;
        this.task = task;
    }
}
