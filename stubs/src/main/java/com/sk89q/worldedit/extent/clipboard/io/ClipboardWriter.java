/*
 * Stand-in for WorldEdit's ClipboardWriter (README: stand-ins): writes a clipboard to a schematic
 * stream. Closing the writer closes the stream.
 */
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.world.registry.WorldData;

import java.io.Closeable;
import java.io.IOException;

public interface ClipboardWriter extends Closeable {
    void write(Clipboard clipboard, WorldData data) throws IOException;
}
