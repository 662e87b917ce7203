/*
 * Stand-in for WorldEdit's PasteBuilder (README: stand-ins): sets up the copy of a held clipboard into
 * a target extent, the clipboard origin landing on the "to" position.
 */
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.operation.ForwardExtentCopy;
import com.sk89q.worldedit.function.operation.Operation;

public class PasteBuilder {
    private final Clipboard clipboard;
    private final Extent targetExtent;
    private Vector to;
    private boolean ignoreAirBlocks;

    PasteBuilder(ClipboardHolder holder, Extent targetExtent) {
        this.clipboard = holder.getClipboard();
        this.targetExtent = targetExtent;
        this.to = clipboard.getOrigin();
    }

    public PasteBuilder to(Vector to) {
        this.to = to;
        return this;
    }

    public PasteBuilder ignoreAirBlocks(boolean ignoreAirBlocks) {
        this.ignoreAirBlocks = ignoreAirBlocks;
        return this;
    }

    /** The paste, a ForwardExtentCopy. */
    public Operation build() {
        ForwardExtentCopy copy = new ForwardExtentCopy(clipboard, clipboard.getRegion(), clipboard.getOrigin(), targetExtent, to);
        copy.setCopyingAir(!ignoreAirBlocks);
        return copy;
    }
}
