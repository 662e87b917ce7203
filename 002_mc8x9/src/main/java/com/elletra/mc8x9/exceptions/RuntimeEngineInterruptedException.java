/*
 * Unchecked exception with the fixed message "Interrupted". It records whether a timeout caused
 * the stop, the line and column passed in, and the elapsed run time.
 */
package com.elletra.mc8x9.exceptions;

public class RuntimeEngineInterruptedException extends RuntimeException {
	
	private final boolean timeout;
	private final int line;
	private final int col;
	private final long runTime;

	public RuntimeEngineInterruptedException(boolean timeout, int line, int col, long runTime) {
		super("Interrupted");
		this.timeout = timeout;
		this.line = line;
		this.col = col;
		this.runTime = runTime;
	}
	
	public boolean isTimeout() {
		return timeout;
	}

	public int getLine() {
		return line;
	}

	public int getCol() {
		return col;
	}
	
	public long getRunTime() {
		return runTime;
	}
}
