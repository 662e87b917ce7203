package com.elletra.mc8x9.runtime.rhino;

import org.mozilla.javascript.WrapFactory;

/**
 * Java strings, numbers and booleans returned to scripts arrive as JS primitives rather than as
 * wrapped Java objects.
 */
public class EnhancedWrapFactory extends WrapFactory {

    public EnhancedWrapFactory() {
        setJavaPrimitiveWrap(false);
    }
}
