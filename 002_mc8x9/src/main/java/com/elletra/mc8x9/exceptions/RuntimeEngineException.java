/*
 * Unchecked exception carrying a message and a run time; the message-only constructor records a
 * run time of zero.
 */
package com.elletra.mc8x9.exceptions;

public class RuntimeEngineException extends RuntimeException {

	private long runTime;

	public RuntimeEngineException(String message) {
		this(message, 0);
	}
	
	public RuntimeEngineException(String message, long runTime) {
		super(message);
		this.runTime = runTime;
	}

	public long getRunTime() {
		return runTime;
	}
}
