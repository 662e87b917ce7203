/*
 * Creates forward, back and turn commands for an entity control.
 */
package com.elletra.mc8x9.manipulators.ai;

public interface IEntityControlCommandFactory {
    IEntityControlCommand Forward();
    IEntityControlCommand Back();
    IEntityControlCommand TurnLeft();
    IEntityControlCommand TurnRight();
}
