/*
 * Stand-in for WorldEdit's MaxChangedBlocksException (README: stand-ins): thrown when an edit session
 * is asked to change more blocks than the limit it was made with.
 */
package com.sk89q.worldedit;

public class MaxChangedBlocksException extends WorldEditException {
    public MaxChangedBlocksException(int maxBlocks) {
        super("Too many blocks changed in one edit session (limit " + maxBlocks + ")");
    }
}
