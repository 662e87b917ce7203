package com.elletra.mc8x9.javascript;

public class EndScriptException extends RuntimeException {

    public EndScriptException() {
    }

    public EndScriptException(String message) {
        super(message);
    }
}
