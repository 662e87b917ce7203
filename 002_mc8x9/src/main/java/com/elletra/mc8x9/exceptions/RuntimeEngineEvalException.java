/*
 * Unchecked wrapper that pairs a failure raised during evaluation with its elapsed run time,
 * keeping the wrapped exception as both cause and field.
 */
package com.elletra.mc8x9.exceptions;

public class RuntimeEngineEvalException extends RuntimeException {

	private final long runTime;
	private final Exception exception;

	public RuntimeEngineEvalException(Exception ex, long runTime) {
		super(ex);
		this.runTime = runTime;
		this.exception = ex;
	}

	public long getRunTime() {
		return runTime;
	}
	
	public Exception getException() {
		return exception;
	}
}
