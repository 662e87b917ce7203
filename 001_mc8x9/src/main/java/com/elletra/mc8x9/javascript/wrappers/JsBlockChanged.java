/*
 * A script-facing record of a block change that keeps the block alongside the position and
 * direction held by JsNeighborChanged and exposes them as read-only properties.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.block.Block;
import net.minecraft.util.math.BlockPos;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockChanged extends JsNeighborChanged {
    private Block block;

    @Override
    public String getClassName() {
        return "BlockChanged";
    }

    @JSConstructor
    public JsBlockChanged() { }
    /**
     * The annotated no-argument constructor above leaves block unset, so this constructor is the
     * one that fills it in.
     */
    public JsBlockChanged(Block block, BlockPos pos, HakkunUtil.Direction direction) {
        super(pos, direction);
        this.block = block;
    }

    @JSGetter
    public int getBlockId() {
        return Block.field_149771_c.func_148757_b(block);
    }

    @JSGetter
    public String getBlockName() {
        return block.func_149732_F();
    }

    @JSGetter
    public JsBlockPos getPosition() {
        // The stored position is converted in this object's top-level scope.
        Scriptable parent = ScriptableObject.getTopLevelScope(this);
        return (JsBlockPos) ScriptUtils.javaToJS(pos, parent);
    }

    @JSGetter
    public String getDirection() {
        return direction.name();
    }
}
