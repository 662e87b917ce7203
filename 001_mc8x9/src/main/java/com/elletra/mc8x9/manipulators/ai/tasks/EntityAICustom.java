/*
 * Builds an AI task whose five lifecycle hooks each delegate to an optional callback given to the
 * constructor, so behaviour can be supplied as lambdas. A null callback gives a default:
 * func_75250_a returns true, func_75253_b falls back to func_75250_a, and the start, update and
 * reset hooks do nothing. With all five null, the task is always eligible and never ends by
 * itself.
 */
package com.elletra.mc8x9.manipulators.ai.tasks;

import net.minecraft.entity.ai.EntityAIBase;

public class EntityAICustom extends EntityAIBase {

    private final EntityAICustom.UpdateTaskCallback updateTaskCallback;
    private final ShouldExecuteCallback shouldExecuteCallback;
    private final EntityAICustom.StartExecutingCallback startExecutingCallback;
    private final EntityAICustom.ShouldContinueExecutingCallback shouldContinueExecutingCallback;
    private final EntityAICustom.ResetTaskCallback resetTask;

    public EntityAICustom(ShouldExecuteCallback shouldExecuteCallback,
                   StartExecutingCallback startExecutingCallback,
                   UpdateTaskCallback updateTaskCallback,
                   ShouldContinueExecutingCallback shouldContinueExecutingCallback,
                   ResetTaskCallback resetTask
    ) {
        this.shouldExecuteCallback = shouldExecuteCallback;
        this.startExecutingCallback = startExecutingCallback;
        this.updateTaskCallback = updateTaskCallback;
        this.shouldContinueExecutingCallback = shouldContinueExecutingCallback;
        this.resetTask = resetTask;
    }

    @Override
    public boolean func_75253_b() {
        if (shouldContinueExecutingCallback == null) {
            // Without its own continue callback, the task judges continuing by the same test it
            // uses for starting.
            return this.func_75250_a();
        }

        return shouldContinueExecutingCallback.shouldContinueExecuting();
    }

    @Override
    public void func_75249_e() {
        if (startExecutingCallback == null) {
            return;
        }

        // The boolean returned by the start, update and reset callbacks is ignored; these three
        // run only for their effect.
        startExecutingCallback.startExecuting();
    }

    @Override
    public void func_75246_d() {
        if (updateTaskCallback == null) {
            return;
        }

        updateTaskCallback.updateTask();
    }

    @Override
    public boolean func_75250_a() {
        if (shouldExecuteCallback == null) {
            return true;
        }

        return shouldExecuteCallback.shouldExecute();
    }

    @Override
    public void func_75251_c() {
        if (resetTask == null) {
            return;
        }

        resetTask.resetTask();
    }

    @FunctionalInterface
    public interface ShouldExecuteCallback {
        boolean shouldExecute();
    }

    /**
     * Only ShouldExecuteCallback is public; the other four callback types have package access.
     */
    @FunctionalInterface
    interface StartExecutingCallback {
        boolean startExecuting();
    }

    @FunctionalInterface
    interface UpdateTaskCallback {
        boolean updateTask();
    }

    @FunctionalInterface
    interface ShouldContinueExecutingCallback {
        boolean shouldContinueExecuting();
    }

    @FunctionalInterface
    interface ResetTaskCallback {
        boolean resetTask();
    }
}
