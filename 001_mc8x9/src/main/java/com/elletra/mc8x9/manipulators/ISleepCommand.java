/*
 * Adds nothing to ICommand; only ICommandFactory.Sleep returns this type.
 */
package com.elletra.mc8x9.manipulators;

public interface ISleepCommand<T> extends ICommand<T> {
}
