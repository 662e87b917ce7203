/*
 * Holds a decoded raster image for scripts. It is built from encoded bytes, given as a script
 * ArrayBuffer or a Java byte array, or by sharing another JsImage's image. If decoding fails, no
 * image is set, so the size getters and getRGB return 0 and setRGB does nothing.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;
import com.elletra.mc8x9.utils.Logger;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.mozilla.javascript.NativeJavaArray;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.typedarrays.NativeArrayBuffer;

public class JsImage extends JavaScriptableObject {
	private BufferedImage image = null;

	@Override
	public String getClassName() {
		return "Image";
	}

	public JsImage() {
	}

	public JsImage(NativeArrayBuffer bytes) {
		Logger.debug("NativeArrayBuffer JsImage " +  bytes);
		byte[] buf = null;
	  if (bytes != null) {
			buf = bytes.getBuffer();
		}
		load(buf);
	}

	public JsImage(JsImage img) {
		Logger.debug("JsImage copy constractor " +  img);
		// The copy shares the same BufferedImage, so setRGB on either object changes both.
		image = img.image;
	}

	/**
	 * Rhino uses this constructor for new Image(...); the wrapped Java array must hold a byte[],
	 * or the cast throws.
	 */
	@JSConstructor
	public JsImage(NativeJavaArray array) {
		Logger.debug("NativeJavaArray JsImage " +  array);
		if (array != null) {
			byte []objs = (byte[])array.unwrap();
			load(objs);
		}
	}

	private void load(byte []bytes) {
		Logger.debug("JsImage " +  bytes);
		if (bytes != null) {
			try {
				Logger.debug("image buf length " + bytes.length);
				image = ImageIO.read(new ByteArrayInputStream(bytes));
				Logger.debug("image hashCode " +  image);
				Logger.debug("image width " +  image.getWidth());
				Logger.debug("image height " +   image.getHeight());
				Logger.debug("image test 0,0 " +   image.getRGB(0, 0));
			} catch (Exception e) {
				Logger.error(e, "ImageIO error size= %d", bytes.length);
				e.printStackTrace();
			}
		}
	}

	@JSGetter
	public int getWidth(){
		Logger.debug("getWidth image " +  image);
		return image != null ? image.getWidth() : 0;
	}

	@JSGetter
	public int getHeight(){
		return image != null ? image.getHeight() : 0;
	}

	@JSFunction
	public int getRGB(int x, int y) {
		return image != null ? image.getRGB(x,y) : 0;
	}

	@JSFunction
	public void setRGB(int x, int y, int rgb) {
		if (image != null) {
			image.setRGB(x,y,rgb);
		}
	}
}
