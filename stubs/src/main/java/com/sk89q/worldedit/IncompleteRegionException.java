/*
 * Stand-in for WorldEdit's IncompleteRegionException (README: stand-ins): a session was asked for a
 * selection it does not have (in that world).
 */
package com.sk89q.worldedit;

public class IncompleteRegionException extends WorldEditException {
    public IncompleteRegionException() {
        super("No complete region is selected");
    }
}
