/*
 * Stand-in for WorldEdit's ClipboardReader (README: stand-ins): reads a clipboard back from a
 * schematic stream. The caller closes the stream.
 */
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.world.registry.WorldData;

import java.io.IOException;

public interface ClipboardReader {
    Clipboard read(WorldData data) throws IOException;
}
