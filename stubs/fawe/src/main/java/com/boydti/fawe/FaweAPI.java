/*
 * Compile-only stand-in for FastAsyncWorldEdit's FaweAPI (README: stand-ins). Absent at run time, as
 * on a plain server: the mod looks this class up by name and uses FastAsyncWorldEdit only when found.
 */
package com.boydti.fawe;

import com.boydti.fawe.object.FawePlayer;

public class FaweAPI {
    /** Wraps a player object (a Minecraft player or a FastAsyncWorldEdit fake player). */
    public static <T> FawePlayer<T> wrapPlayer(Object obj) {
        throw new UnsupportedOperationException("FastAsyncWorldEdit is not available (compile-only stand-in)");
    }
}
