/*
 * Stand-in for WorldEdit's LocalSession (README: stand-ins): what WorldEdit keeps for one player, here
 * the clipboard and the cuboid selection.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.regions.selector.CuboidRegionSelector;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.world.World;

public class LocalSession {
    private ClipboardHolder clipboard;
    private CuboidRegionSelector selector;

    public ClipboardHolder getClipboard() throws EmptyClipboardException {
        if (clipboard == null) {
            throw new EmptyClipboardException();
        }
        return clipboard;
    }

    public void setClipboard(ClipboardHolder clipboard) {
        this.clipboard = clipboard;
    }

    /** The selection made in the given world. */
    public Region getSelection(World world) throws IncompleteRegionException {
        if (selector == null || world == null || !world.equals(selector.getWorld())) {
            throw new IncompleteRegionException();
        }
        return selector.getRegion();
    }

    /** Sets the selection (the way a player selects two corners); null clears it. */
    public void setRegionSelector(CuboidRegionSelector selector) {
        this.selector = selector;
    }
}
