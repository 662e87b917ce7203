package com.elletra.mc8x9.client.util;

import com.elletra.mc8x9.helpers.BaseColor;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

/**
 * Matches a colour to the nearest of the sixteen dye colours (closest in RGB), by dye metadata:
 * 0 white, 1 orange, ... 15 black, as wool, stained glass and the other dyed blocks use it. Used on
 * the server too.
 */
public class ColorTable {

    /** Approximate colour of each dye colour's wool, indexed by metadata. */
    private static final int[] DYE_RGB = {
            0xEEEEEE, // white
            0xF08020, // orange
            0xC040B0, // magenta
            0x40B0E0, // light blue
            0xF0D020, // yellow
            0x70C020, // lime
            0xF090B0, // pink
            0x404848, // gray
            0x909090, // light gray (silver)
            0x209090, // cyan
            0x7830A8, // purple
            0x3838A0, // blue
            0x704828, // brown
            0x587020, // green
            0xA02820, // red
            0x181818, // black
    };

    /**
     * The wool block nearest in colour to rgb (alpha ignored).
     */
    public static ItemStack getItemStack(int rgb) {
        return new ItemStack(Blocks.field_150325_L, 1, nearestDyeMeta(rgb));
    }

    /**
     * The dye metadata nearest in colour to the colour.
     */
    public static int getDyeColor(BaseColor color) {
        return nearestDyeMeta(color.getRgb());
    }

    /**
     * Smallest squared RGB distance wins; on a tie the lower metadata.
     */
    private static int nearestDyeMeta(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int meta = 0; meta < DYE_RGB.length; meta++) {
            int dr = r - ((DYE_RGB[meta] >> 16) & 0xFF);
            int dg = g - ((DYE_RGB[meta] >> 8) & 0xFF);
            int db = b - (DYE_RGB[meta] & 0xFF);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                best = meta;
                bestDistance = distance;
            }
        }
        return best;
    }
}
