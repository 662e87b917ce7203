/*
 * Wraps a right-click on a block for scripts, exposing the clicked block, a position, the player,
 * and a way to cancel the underlying Forge event.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;

import net.minecraft.block.Block;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockClicked extends JavaScriptableObject { // PlayerInteractEvent.RightClickBlock
    private PlayerInteractEvent.RightClickBlock e;
    private Block block;
    private JsBlockPos pos;

    @Override
    public String getClassName() {
        return "BlockClicked";
    }

    @JSConstructor
    public JsBlockClicked() { }
    public JsBlockClicked(PlayerInteractEvent.RightClickBlock e, BlockPos pos) {
        this.e = e;
        // The block is read from the event's world at the event's own position, while the exposed
        // position comes from the pos argument. If a caller passes a different pos, the two
        // describe different spots.
        this.block = e.getWorld().func_180495_p(e.getPos()).func_177230_c();
        this.pos = new JsBlockPos(pos);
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
        Scriptable parent = ScriptableObject.getTopLevelScope(this);
        return (JsBlockPos) ScriptUtils.javaToJS(pos, parent);
    }

    @JSFunction
    public JsEntityPlayer getPlayer() {
        // Each call builds a fresh JsEntityPlayer wrapper around the event's player.
        return (JsEntityPlayer) ScriptUtils.javaToJS(new JsEntityPlayer(e.getEntityPlayer()), this);
    }

    /**
     * Writes the flag straight through to the wrapped event.
     */
    @JSFunction
    public void setCanceled(boolean b) {
        e.setCanceled(b);
    }
}
