/*
 * An immutable integer position for scripts, backed by a BlockPos. Offsetting methods return new
 * wrappers placed in this object's top-level scope. The public helpers turn positions given
 * relative to an origin and a facing into world positions and a bounding box.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3i;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockPos extends JavaScriptableObject {
    private final BlockPos xyz;

    @Override
    public String getClassName() {
        return "BlockPos";
    }

    /**
     * A no-argument instance sits at 0, 0, 0.
     */
    public JsBlockPos() { this(0, 0, 0); }
    public JsBlockPos(Vec3i pos) { this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()); }
    public JsBlockPos(BlockPos pos) { this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()); }

    @JSConstructor
    public JsBlockPos(int x, int y, int z) {
        this.xyz = new BlockPos(x, y, z);
    }

    BlockPos getXyz() {
        return xyz;
    }

    @JSGetter
    public int getX() {
        return xyz.func_177958_n();
    }

    @JSGetter
    public int getY() {
        return xyz.func_177956_o();
    }

    @JSGetter
    public int getZ() {
        return xyz.func_177952_p();
    }

    /**
     * A zero offset returns this same object, so callers do not always get a distinct instance;
     * for example, subtract(0, 0, 0) also returns this.
     */
    @JSFunction
    public JsBlockPos add(int x, int y, int z) {
        if(x == 0 && y == 0 && z == 0) {
            return this;
        }
        Scriptable parent = ScriptableObject.getTopLevelScope(this);
        return (JsBlockPos) ScriptUtils.javaToJS(new JsBlockPos(getX() + x, getY() + y, getZ() + z), parent);
    }

    @JSFunction
    public JsBlockPos subtract(int x, int y, int z) {
        return add(-x, -y, -z);
    }

    @JSFunction
    public JsBlockPos up() { return add(0, 1, 0); }

    @JSFunction
    public JsBlockPos down() { return add(0, -1, 0); }

    @JSFunction
    public JsBlockPos offset(JsFacing jsFacing) {
        BlockPos pos = new BlockPos(getX() + jsFacing.getFrontOffsetX(), getY() + jsFacing.getFrontOffsetY(), getZ() + jsFacing.getFrontOffsetZ());
        Scriptable parent = ScriptableObject.getTopLevelScope(this);
        return (JsBlockPos) ScriptUtils.javaToJS(new JsBlockPos(pos), parent);
    }

    /**
     * Treats xyz as relative to pos and facing: x is applied along facing.func_176746_e(), z along
     * facing and y along UP, each step through func_177967_a.
     */
    public BlockPos getPosByWorld(BlockPos pos, EnumFacing facing) {
        return pos.func_177967_a(facing.func_176746_e(), xyz.func_177958_n()).func_177967_a(facing, xyz.func_177952_p()).func_177967_a(EnumFacing.UP, xyz.func_177956_o());
    }

    /**
     * Maps both corners to world positions and takes the component-wise minimum and maximum, so
     * corner order does not matter, then widens the box by one block on every side. Example:
     * corners landing on (0,0,0) and (2,1,3) give a box from (-1,-1,-1) to (3,2,4).
     */
    public static AxisAlignedBB getBBByWorld(BlockPos pos, EnumFacing facing, JsBlockPos pos1, JsBlockPos pos2) {
        BlockPos bp1 = pos1.getPosByWorld(pos, facing);
        BlockPos bp2 = pos2.getPosByWorld(pos, facing);

        int minX = Math.min(bp1.func_177958_n(), bp2.func_177958_n());
        int maxX = Math.max(bp1.func_177958_n(), bp2.func_177958_n());
        int minY = Math.min(bp1.func_177956_o(), bp2.func_177956_o());
        int maxY = Math.max(bp1.func_177956_o(), bp2.func_177956_o());
        int minZ = Math.min(bp1.func_177952_p(), bp2.func_177952_p());
        int maxZ = Math.max(bp1.func_177952_p(), bp2.func_177952_p());
        return new AxisAlignedBB(new BlockPos(minX - 1, minY - 1, minZ - 1), new BlockPos(maxX + 1, maxY + 1, maxZ + 1));
    }
}
