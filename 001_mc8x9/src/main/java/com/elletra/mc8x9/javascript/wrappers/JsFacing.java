/*
 * Wraps an EnumFacing for scripts as "Facing". It is built from a facing name, and its getters
 * expose the facing's index values and front offsets.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;

import net.minecraft.util.EnumFacing;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsFacing extends JavaScriptableObject {
    private final EnumFacing facing;
    private static final String[] printOrder = {"name"};

    

    @Override
    public String getClassName() {
        return "Facing";
    }


    @Override
    public String[] getPrintOrder() {
        return printOrder;
    }

    /**
     * With no argument, the facing defaults to NORTH.
     */
    public JsFacing() {
        facing = EnumFacing.NORTH;
    }

    /**
     * Looks up the facing by name with func_176739_a. That lookup can return null, which the
     * script constructor below checks for before calling this.
     */
    JsFacing(String name) {
        facing  = EnumFacing.func_176739_a(name);
    }

    /**
     * Requires a first argument that is a String the name lookup accepts. Anything else, including
     * no arguments, throws the invalid-arguments error. Extra arguments are ignored.
     */
    @JSConstructor
    public static Object JsConstructor(Context cx, Object[] args, Function ctorObj, boolean inNewExpr) {
        if (args.length == 0 || !(args[0] instanceof String) || EnumFacing.func_176739_a((String) args[0]) == null)
            throw ScriptUtils.constructorInvalidArgsError(ctorObj);
        return new JsFacing((String) args[0]);
    }

    @JSGetter
    public int getIndex() {
        return facing.func_176745_a();
    }

    /**
     * Returns the opposite facing's index as an int, not a Facing object.
     */
    @JSGetter
    public int getOpposite() {
        return facing.func_176734_d().func_176745_a();
    }

    @JSGetter
    public int getHorizontalIndex() {
        return facing.func_176736_b();
    }

    @JSGetter
    public String getName() {
        return facing.func_176610_l();
    }

    @JSGetter
    public int getFrontOffsetX() {
        return facing.func_82601_c();
    }

    @JSGetter
    public int getFrontOffsetY() {
        return facing.func_96559_d();
    }

    @JSGetter
    public int getFrontOffsetZ() {
        return facing.func_82599_e();
    }
}
