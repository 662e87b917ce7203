/*
 * Script "Image" object holding a BufferedImage decoded with ImageIO. It can come from an
 * ArrayBuffer, from a Java array whose first element is a byte array, or shared from another
 * JsImage. While no image is loaded, the size and pixel reads return 0 and setRGB does nothing.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.Logger;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.mozilla.javascript.NativeJavaArray;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.typedarrays.NativeArrayBuffer;

public class JsImage extends JavaScriptableObject{
    /**
     * Stays null when no bytes are given. It becomes null when ImageIO.read recognises no format.
     */
    private BufferedImage image = null;
    @Override
    public String getClassName() {
        return "Image";
    }

    public JsImage() {
        Logger.debug("deafault JsImage");
        
    }
    
    public JsImage(NativeArrayBuffer bytes) {
        Logger.debug("NativeArrayBuffer JsImage " + bytes );
        load(bytes != null ? bytes.getBuffer() : null);
    }
    
    /**
     * Copies the reference, so both objects share one BufferedImage and setRGB on either shows in
     * both.
     */
    public JsImage(JsImage img) {
        Logger.debug("JsImage copy constractor " + img );
        this.image = img.image;
    }
    
    /**
     * Unwraps the Java array to Object[] and decodes only element 0, which must be a byte[].
     */
    @JSConstructor
    public JsImage(NativeJavaArray array) {
        Logger.debug("NativeJavaArray JsImage "+ array  );
        if(array != null) {
            Object[] objs = (Object[])array.unwrap();
            load((byte[]) objs[0]);
        }
    }
    
    /**
     * ImageIO.read returns null for an unknown format. The getWidth logging call then throws, and
     * the catch logs the error with the buffer length. Any exception is caught, so a failed decode
     * never reaches the script.
     */
    public void load(byte[] bytes) {
        Logger.debug("JsImage " + bytes );
        if(bytes != null) {
            try {
                Logger.debug("image buf length "+ bytes.length );
                image = ImageIO.read(new ByteArrayInputStream(bytes));
                Logger.debug("image hashCode "+ image );
                Logger.debug("image width "+ image.getWidth() );
                Logger.debug("image height "+ image.getHeight() );
                Logger.debug("image test 0,0 " + image.getRGB(0, 0));
            } catch (Exception e) {
                Logger.error(e,"ImageIO error size= %d", bytes.length);
                e.printStackTrace();
            }
        }
    }
    
    @JSGetter
    public int getWidth() {
        Logger.debug("getWidth image "+ image );
        return image != null ? image.getWidth() : 0;
    }
    
    @JSGetter
    public int getHeight() {
        return image != null ? image.getHeight() : 0;
    }
    
    /**
     * Returns the pixel as a packed ARGB int. Coordinates are not checked here, so points outside
     * the image make the BufferedImage call throw.
     */
    @JSFunction
    public int getRGB(int x, int y) {
        return image != null ? image.getRGB(x,y) : 0;
    }
    
    @JSFunction
    public void setRGB(int x, int y,int rgb) {
        if(image != null) image.setRGB(x,y,rgb);
    }
}
