package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.client.util.ColorTable;
import com.elletra.mc8x9.javascript.ScriptUtils;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

/**
 * JavaScript Color Object.
 */
public class JsColor extends JavaScriptableObject {


	private static final String[] printOrder = new String[]{"r", "g", "b", "a"};

	@Override
	public String getClassName() {
		return "Color";
	}
	
	@Override
	public String[] getPrintOrder() {
		return printOrder;
	}

	
	public JsColor() {
		color = new Color();
	}

	
	public JsColor(Number color) {
		this.color = new Color(color.intValue());
	}

	
	public JsColor(String color) {
		this.color = new Color(color);
	}

	
	public JsColor(Number r, Number g, Number b) {
		color = new Color(r.intValue(), g.intValue(), b.intValue());
	}

	

	
	@JSConstructor
	public static  Object	JsConstructor(Context cx, Object[] args, Function ctorObj, boolean inNewExpr) {
		return construct(JsColor.class, args, ctorObj);
	}
	
	
	@JSGetter
	public int getA() {
		return color.getA();
	}

	
	@JSGetter
	public int getR() {
		return color.getR();
	}

	
	@JSGetter
	public int getG() {
	    return color.getG();
	}

	
	@JSGetter
	public int getB() {
	    return color.getB();
	}

	
	@JSGetter
	public int getRgb() {
	    return color.getRgb();
	}

	
	@JSFunction
	public JsItemStack getSimilarBlock() {
		final ItemStack itemStack = color.getSimilarBlock();
		if (itemStack != null) {
			final Scriptable parent = ScriptableObject.getTopLevelScope(this);
			JsItemStack jsItemStack = new JsItemStack(itemStack);
			JsItemStack result = (JsItemStack)ScriptUtils.javaToJS(jsItemStack, parent); 
			return result;
		}
		return null;
	}

	
	@JSFunction
	public int getDyeColor() {
		return ColorTable.getDyeColor(color);
	}

	private Color	color;
	
	public static class Color {

	    
	    public Color() {
	    	this.color = 0xff000000;
	    	this.alpha = 255;
	    }

	    
	    /**
	     * The packed value always gets the top byte set, while alpha is taken from the input's top
	     * byte. For example, 0x80FF0000 gives alpha 128 and rgb 0xFFFF0000, and 0x00FF00 gives
	     * alpha 0.
	     */
	    public Color(int color) {
	    	this.color = 0xff000000 | color;
	    	this.alpha = ((color >> 24) & 255);
	    }
	
	    
	    public Color(String color) {
			try {
				// Integer.decode accepts "0x", "#" and leading-zero octal. Values above 0x7FFFFFFF
				// throw and take the fallback below.
				int c = Integer.decode(color);
		    	this.color = 0xff000000 | c;
		    	this.alpha = ((c >> 24) & 255);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// Fallback when parsing fails: opaque black (top byte set) and alpha 255.
				this.color = 0xff000000;
				this.alpha = 255;
			}
	    	
	    }

	    /**
	     * Each channel is masked to 8 bits, so 256 becomes 0 and -1 becomes 255. Alpha is always
	     * 255 here.
	     */
	    public Color(int r, int g, int b) {
	    	this.color = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);
	    	this.alpha = 255;
	    }
	
	    
	    public int getA() {
	    	return this.alpha;
	    }
	    
	    
	    public int getR() {
	    	return (color >> 16) & 0xFF;
	    }
	
	    /**
	     * Returns the green component in the range 0-255.
	     * @return the green component.
	     */
	    public int getG() {
	    	return (color >> 8) & 0xFF;
	    }
	
	    /**
	     * Returns the blue component in the range 0-255.
	     * @return the blue component.
	     */
	    
	    public int getB() {
	    	return (color >> 0) & 0xFF;
	    }
	
	    /**
	     * Returns the packed RGB value of the color (bits 16-23 are red,
	     * 8-15 are green, 0-7 are blue; the top byte is always set).
	     * @return the packed RGB value of the color.
	     **/
	    public int getRgb() {
	    	return color;
	    }
	

	    /**
	     * 最も似ている色のブロックを返す
	     */
	    public ItemStack  getSimilarBlock() {
	    	// Alpha picks the source. Below 64 gives Blocks.field_150350_a, 64 to 199 gives
	    	// field_150399_cn with the dye meta, and 200 or more uses the ColorTable RGB match.
	    	if (alpha < 200) {
	    		final ItemStack itemStack;
	    		if (alpha < 64) {
					itemStack = new ItemStack(Blocks.field_150350_a, 1);
	    		} else {
	    			int meta = getDyeColor();
	    			itemStack = new ItemStack(Blocks.field_150399_cn, 1, meta);
	    		}
	    		return itemStack;
	    	}
	    	final ItemStack itemStack = ColorTable.getItemStack(this.getRgb());
	    	return itemStack;
	    }

	    
	    public int getDyeColor() {
	    	return ColorTable.getDyeColor(this);
	    }

	    /**
		 * Returns the red, green and blue components in the range 0-1,
		 * stored in the specified float array. If the {@code compArray} is
		 * {@code null}, a new array of size 3 is allocated.
		 * @param compArray the array in which to store the color components or
		 *     {@code null}
		 * @return an array containing the color components.
		 */
		public float[] getRGBColorComponents(float[] compArray) {
		    float[] f;
		    // A caller-supplied array must hold at least 3 elements. For 0xFF8000 this gives 1.0,
		    // about 0.502, and 0.0.
		    if (compArray == null) {
		        f = new float[3];
		    } else {
		    	f = compArray;
		    }

		    f[0] = (float)getR() / 255f;
		    f[1] = (float)getG() / 255f;
		    f[2] = (float)getB() / 255f;
		    
		    return f;
		}
	 	
		private int alpha;
		private int	color;
	
	}


}
