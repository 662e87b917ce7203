/*
 * Adds nothing to ICommand; it only gives some commands a distinct type.
 */
package com.elletra.mc8x9.manipulators;

public interface IOpCommand<T> extends ICommand<T> {}
