/*
 * Gives scripts an immutable block position with x, y and z getters and methods that return
 * shifted positions. subtract, up and down are thin calls into add. add and offset each build a
 * new wrapper in this object's top-level scope, so the result can use the same globals as the
 * original.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockPos extends JavaScriptableObject {

    /**
     * Assigned only in a constructor and never changed; every move yields another wrapper.
     */
    private final IBlockPos pos;

    public JsBlockPos() {
        this.pos = new BlockPos(0, 0, 0);
    }

    public JsBlockPos(IBlockPos pos) {
        this.pos = new BlockPos(pos);
    }

    @JSConstructor
    public JsBlockPos(int x, int y, int z) {
        this.pos = new BlockPos(x, y, z);
    }

    IBlockPos getRaw() {
        return pos;
    }

    @JSGetter
    public int getX() {
        return pos.getX();
    }

    @JSGetter
    public int getY() {
        return pos.getY();
    }

    @JSGetter
    public int getZ() {
        return pos.getZ();
    }

    @JSFunction
    public JsBlockPos add(int x, int y, int z) {
        // A zero offset returns this same object. Any other offset gives a new one: add(1,0,0) on
        // (2,3,4) yields (3,3,4).
        if (x == 0 && y == 0 && z == 0) {
            return this;
        }
        // Climbing to the top-level scope gives the new wrapper the global scope, not some nested
        // one.
        Scriptable parent = getTopLevelScope(this);
        return ScriptUtils.javaToJS(new JsBlockPos(getX() + x, getY() + y, getZ() + z), parent);
    }

    @JSFunction
    public JsBlockPos subtract(int x, int y, int z) {
        // Negates each part and reuses add: subtract(1,2,3) on (5,5,5) yields (4,3,2).
        return add(-x, -y, -z);
    }

    @JSFunction
    public JsBlockPos up() {
        return add(0, 1, 0);
    }

    @JSFunction
    public JsBlockPos down() {
        return add(0, -1, 0);
    }

    @JSFunction
    public JsBlockPos offset(JsFacing facing) {
        // Unlike add, this always builds a new wrapper, even when every offset of the facing is
        // zero.
        IBlockPos pos = new BlockPos(getX() + facing.getFrontOffsetX(), getY() + facing.getFrontOffsetY(), getZ() + facing.getFrontOffsetZ());
        Scriptable parent = getTopLevelScope(this);
        return ScriptUtils.javaToJS(new JsBlockPos(pos), parent);
    }

    @Override
    public String getClassName() {
        return "BlockPos";
    }

}
