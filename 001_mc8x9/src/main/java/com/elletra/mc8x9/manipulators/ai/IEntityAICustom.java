/*
 * Scope for a callback that reports whether something should execute.
 */
package com.elletra.mc8x9.manipulators.ai;

public interface IEntityAICustom {
    interface ShouldExecuteCallback {
        boolean shouldExecute();
    }
}
