/*
 * Stand-in for WorldEdit's ClipboardFormat (README: stand-ins): the schematic formats, found by alias.
 * There is one, under the alias the mod asks for ("mcedit"), but it is this stand-in's own plain text
 * format, not MCEdit's: UTF-8 lines
 *     mc8x9-schematic 1
 *     min X Y Z
 *     max X Y Z
 *     origin X Y Z
 * followed by the blocks of the box as "id:data" words separated by spaces, x fastest, then z, then y
 * from the bottom up, one line per row along x.
 */
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.registry.WorldData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;

public enum ClipboardFormat {
    MCEDIT("mcedit");

    private static final String HEADER = "mc8x9-schematic 1";

    private final String alias;

    ClipboardFormat(String alias) {
        this.alias = alias;
    }

    /** The format with this alias (case ignored), or null. */
    public static ClipboardFormat findByAlias(String alias) {
        for (ClipboardFormat format : values()) {
            if (format.alias.equals(alias.toLowerCase(Locale.ROOT))) {
                return format;
            }
        }
        return null;
    }

    public ClipboardReader getReader(InputStream in) {
        // Reads the plain text straight from the stream, with no gzip or NBT layer as WorldEdit's
        // MCEdit reader has; the data argument is not used.
        return data -> read(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    public ClipboardWriter getWriter(OutputStream out) {
        final Writer writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        return new ClipboardWriter() {
            @Override
            public void write(Clipboard clipboard, WorldData data) throws IOException {
                ClipboardFormat.write(clipboard, writer);
                writer.flush();
            }

            @Override
            public void close() throws IOException {
                writer.close();
            }
        };
    }

    /**
     * Saves blocks only: MCEdit schematics also hold tile entity data and entities, which this
     * stub neither keeps nor writes.
     */
    private static void write(Clipboard clipboard, Writer out) throws IOException {
        Region region = clipboard.getRegion();
        Vector min = region.getMinimumPoint();
        Vector max = region.getMaximumPoint();
        out.write(HEADER + "\n");
        out.write("min " + coords(min) + "\n");
        out.write("max " + coords(max) + "\n");
        out.write("origin " + coords(clipboard.getOrigin()) + "\n");
        CuboidRegion box = new CuboidRegion(min, max);
        StringBuilder line = new StringBuilder();
        for (Vector p : box) {
            BaseBlock block = clipboard.getBlock(p);
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(block.getId()).append(':').append(block.getData());
            if (p.getBlockX() == max.getBlockX()) {
                out.write(line.append('\n').toString());
                line.setLength(0);
            }
        }
    }

    private static String coords(Vector v) {
        return v.getBlockX() + " " + v.getBlockY() + " " + v.getBlockZ();
    }

    private static Clipboard read(BufferedReader in) throws IOException {
        if (!HEADER.equals(in.readLine())) {
            throw new IOException("Not a schematic of this format");
        }
        // Corners and origin are read as absolute positions, whereas an MCEdit schematic stores a
        // size with separate origin and offset fields.
        Vector min = readPoint(in, "min");
        Vector max = readPoint(in, "max");
        Vector origin = readPoint(in, "origin");
        BlockArrayClipboard clipboard = new BlockArrayClipboard(new CuboidRegion(min, max));
        clipboard.setOrigin(origin);
        Iterator<Vector> positions = clipboard.getRegion().iterator();
        String line;
        while ((line = in.readLine()) != null) {
            for (String word : line.trim().split("\\s+")) {
                if (word.isEmpty()) {
                    continue;
                }
                if (!positions.hasNext()) {
                    throw new IOException("More blocks than the schematic box holds");
                }
                int colon = word.indexOf(':');
                try {
                    BaseBlock block = new BaseBlock(Integer.parseInt(word.substring(0, colon)),
                            Integer.parseInt(word.substring(colon + 1)));
                    clipboard.setBlock(positions.next(), block);
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    throw new IOException("Bad block in schematic: " + word, e);
                }
            }
        }
        if (positions.hasNext()) {
            throw new IOException("Schematic ends before its box is filled");
        }
        return clipboard;
    }

    private static Vector readPoint(BufferedReader in, String name) throws IOException {
        String line = in.readLine();
        String[] words = line == null ? new String[0] : line.trim().split("\\s+");
        if (words.length != 4 || !words[0].equals(name)) {
            throw new IOException("Schematic line \"" + name + " X Y Z\" expected, found: " + line);
        }
        try {
            return new Vector(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        } catch (NumberFormatException e) {
            throw new IOException("Bad coordinates in schematic: " + line, e);
        }
    }
}
