/*
 * Unchecked exception, optionally with a message, so callers need no throws clause.
 */
package com.elletra.mc8x9.exceptions;

public class EndScriptException extends RuntimeException {

    public EndScriptException() {
    }

    public EndScriptException(String message) {
        super(message);
    }
}
