/*
 * Stand-in for WorldEdit's Operation (README: stand-ins): a piece of edit work. resume() does the
 * work and returns the operation that follows, or null when all is done.
 */
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;

public interface Operation {
    Operation resume() throws WorldEditException;
}
