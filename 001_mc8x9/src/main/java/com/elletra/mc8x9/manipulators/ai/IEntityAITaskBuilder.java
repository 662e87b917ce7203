/*
 * Builds one AI task for the given entity control on each call.
 */
package com.elletra.mc8x9.manipulators.ai;

public interface IEntityAITaskBuilder {
    IEntityAITask build(IEntityControl entityControl);
}
