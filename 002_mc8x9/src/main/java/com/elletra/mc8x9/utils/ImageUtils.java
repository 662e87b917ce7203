package com.elletra.mc8x9.utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageUtils {

    /**
     * Draws the image onto a new RGB image (no alpha), which ImageIO can write as JPEG.
     */
    public static BufferedImage toBufferedImage(Image image) {
        BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = result.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        return result;
    }
}
