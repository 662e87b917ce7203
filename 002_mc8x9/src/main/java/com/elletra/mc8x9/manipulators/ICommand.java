/*
 * Contract for a script command: run it with execute, then query its result, exception, time,
 * action count and position.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.runtime.ILog;

public interface ICommand<T> {
	void finished();

	int getActionCount();

	boolean hasException();

	Throwable getException();

	T getResult();

	int getTime();

    void setLogger(ILog log);

	void execute();

	IBlockPos getPos();
}
