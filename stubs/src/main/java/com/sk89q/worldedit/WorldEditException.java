/*
 * Stand-in for WorldEdit's WorldEditException (README: stand-ins): the checked exception the edit
 * operations of this stand-in throw.
 */
package com.sk89q.worldedit;

public class WorldEditException extends Exception {
    public WorldEditException(String message) {
        super(message);
    }
}
