/*
 * Describes a command with result type T: execute runs it, and getResult, hasException and
 * getException expose its outcome.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.runtime.ILog;

public interface ICommand<T> {

    void finished(IManipulator m);

    int getActionCount();

    boolean hasException();

    Throwable getException();

    T getResult();

    int getTime();

    void setLogger(ILog logger);

    void execute();

    IBlockPos getPos();
}
