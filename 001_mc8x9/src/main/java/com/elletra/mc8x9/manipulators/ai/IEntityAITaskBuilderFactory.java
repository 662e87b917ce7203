/*
 * Hands out builders for attack, follow and wander AI tasks.
 */
package com.elletra.mc8x9.manipulators.ai;

public interface IEntityAITaskBuilderFactory {
    IEntityAITaskBuilder Attack();
    IEntityAITaskBuilder Follow();
    IEntityAITaskBuilder Wander();
}
