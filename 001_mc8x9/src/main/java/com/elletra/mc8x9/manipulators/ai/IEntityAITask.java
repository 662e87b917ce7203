/*
 * A task prepares itself for one entity control and names its type.
 */
package com.elletra.mc8x9.manipulators.ai;

public interface IEntityAITask {
    IEntityAITask prepareTask(IEntityControl entityControl);
    String getType();
}
