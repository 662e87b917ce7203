/*
 * Checked exception that wraps a Rhino EvaluatorException; the event wrappers' JsConstructor
 * methods declare it.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.utils;

import org.mozilla.javascript.EvaluatorException;

public class ConstructorNotAllowedException extends Exception {
    public ConstructorNotAllowedException(EvaluatorException ee) {
        super(ee);
    }
}
