/*
 * Compile-only stand-in for FastAsyncWorldEdit's FawePlayer (README: stand-ins): a player as
 * FastAsyncWorldEdit sees it, with its WorldEdit session. Absent at run time.
 */
package com.boydti.fawe.object;

import com.sk89q.worldedit.LocalSession;

public abstract class FawePlayer<T> {
    public abstract LocalSession getSession();
}
