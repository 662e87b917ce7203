/*
 * Wraps a BaseColor for scripts. It offers the r, g, b and a channels, the packed rgb value, and
 * two questions answered by the manipulator: the block that best matches the colour and the dye
 * meta. The script constructor passes its arguments to construct, which has the four public
 * constructors below to choose from.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.helpers.BaseColor;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsColor extends JavaScriptableObject {

    /**
     * The order in which the channels are printed, returned by getPrintOrder.
     */
    private static final String[] printOrder = new String[]{
            "r", "g", "b", "a"
    };
    private BaseColor color;

    public JsColor() {
        color = new BaseColor();
    }

    public JsColor(Number color) {
        // intValue truncates, so 1.9 becomes 1.
        this.color = new BaseColor(color.intValue());
    }

    public JsColor(String color) {
        this.color = new BaseColor(color);
    }

    public JsColor(Number r, Number g, Number b) {
        // No alpha is passed; alpha is left to BaseColor's three-channel constructor.
        this.color = new BaseColor(r.intValue(), g.intValue(), b.intValue());
    }

    @JSConstructor
    public static Object JsConstructor(Context cx, Object[] args, Function ctorObj, boolean inNewExpr) {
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
        IItemStack itemStack = manipulator.getSimilarBlock(color);
        // When the manipulator finds no matching block, scripts receive null, not a wrapper.
        if (itemStack == null) {
            return null;
        }
        JsItemStack jsItemStack = new JsItemStack(itemStack);
        return ScriptUtils.javaToJS(jsItemStack, this);
    }

    @JSFunction
    public int getDyeColor() {
        // Returns the manipulator's dye meta for this colour unchanged.
        return manipulator.getDyeMetaForColor(color);
    }


    @Override
    public String getClassName() {
        return "Color";
    }

    @Override
    public String[] getPrintOrder() {
        return printOrder;
    }

}
