/*
 * Stand-in for WorldEdit's EmptyClipboardException (README: stand-ins): a session was asked for its
 * clipboard before one was set.
 */
package com.sk89q.worldedit;

public class EmptyClipboardException extends WorldEditException {
    public EmptyClipboardException() {
        super("The session has no clipboard");
    }
}
