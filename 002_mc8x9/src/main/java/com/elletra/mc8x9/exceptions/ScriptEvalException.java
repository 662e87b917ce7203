/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.elletra.mc8x9.exceptions;

public class ScriptEvalException extends Exception {

	public ScriptEvalException(String message) {
		super(message);
	}
}
