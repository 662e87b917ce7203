/*
 * Creates a new command object on every call, one kind for each move: forward, back, turn left and
 * turn right. These objects are nested types of EntityAIControl.Command, the type that
 * EntityControl.addCommand casts its argument to.
 */
package com.elletra.mc8x9.manipulators.ai;

import com.elletra.mc8x9.manipulators.ai.tasks.EntityAIControl;

public class EntityControlCommandFactory implements IEntityControlCommandFactory {
    @Override
    public IEntityControlCommand Forward() {
        return new EntityAIControl.Command.ForwardCommand();
    }

    @Override
    public IEntityControlCommand Back() {
        return new EntityAIControl.Command.BackCommand();
    }

    @Override
    public IEntityControlCommand TurnLeft() {
        return new EntityAIControl.Command.TurnLeftCommand();
    }

    @Override
    public IEntityControlCommand TurnRight() {
        return new EntityAIControl.Command.TurnRightCommand();
    }
}
