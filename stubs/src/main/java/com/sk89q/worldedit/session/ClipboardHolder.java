/*
 * Stand-in for WorldEdit's ClipboardHolder (README: stand-ins): a clipboard together with the world
 * data it was made with; makes pastes of it.
 */
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.world.registry.WorldData;

public class ClipboardHolder {
    private final Clipboard clipboard;
    private final WorldData worldData;

    public ClipboardHolder(Clipboard clipboard, WorldData worldData) {
        this.clipboard = clipboard;
        this.worldData = worldData;
    }

    public Clipboard getClipboard() {
        return clipboard;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public PasteBuilder createPaste(Extent targetExtent, WorldData targetWorldData) {
        return new PasteBuilder(this, targetExtent);
    }
}
