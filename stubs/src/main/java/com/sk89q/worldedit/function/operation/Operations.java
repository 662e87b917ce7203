/*
 * Stand-in for WorldEdit's Operations (README: stand-ins): runs an operation to its end on the
 * calling thread.
 */
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;

public final class Operations {
    private Operations() {
    }

    public static void complete(Operation operation) throws WorldEditException {
        while (operation != null) {
            operation = operation.resume();
        }
    }

    /** Same as complete: this stand-in has one way of running operations. */
    public static void completeLegacy(Operation operation) throws WorldEditException {
        complete(operation);
    }
}
