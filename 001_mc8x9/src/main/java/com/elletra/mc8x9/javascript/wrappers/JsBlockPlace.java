/*
 * Wraps a block place event as a read-only script object named BlockPlace, exposing the placed
 * block's id and name, a position and the placing player's name and UUID. The constructor keeps
 * the event, reads the block from the world at the event's position and wraps the supplied
 * position. Block id, name and position are therefore fixed when the wrapper is built. The player
 * getters read the event each time, through runCommand with a command that stores the value with
 * setResult and returns its position unchanged.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.world.BlockEvent;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockPlace extends JavaScriptableObject {

    /**
     * Needed later by the player getters; stays null when the no-arg script constructor is used,
     * along with pos and block.
     */
    private BlockEvent.PlaceEvent event;

    @Override
    public String getClassName() {
        return "BlockPlace";
    }

    private JsBlockPos pos;
    private Block block;

    @JSConstructor
    public JsBlockPlace() {
    }

    /**
     * The block comes from event.getPos() but the exposed position from the pos argument, so
     * passing a different position makes them disagree.
     */
    public JsBlockPlace(BlockEvent.PlaceEvent event, BlockPos pos) {
        this.event = event;
        this.block = event.getWorld().func_180495_p(event.getPos()).func_177230_c();
        this.pos = new JsBlockPos(pos);
    }
    
    @JSGetter
    public int getBlockId() {
        return Block.field_149771_c.func_148757_b(block);
    }
    
    @JSGetter
    public String getBlockName () {
        return block.func_149732_F();
    }

    @JSGetter
    public JsBlockPos getPosition () {
        // The top-level scope of this object is passed so the converted position is placed in the
        // same script scope.
        Scriptable parent = ScriptableObject.getTopLevelScope(this);
        return (JsBlockPos) ScriptUtils.javaToJS(pos, parent);
    }
    
    @JSGetter
    public String getPlayerName () {
        return this.runCommand(new BlockManipulator.Command<String>() {
            @Override
            protected BlockPos execute(World w, BlockPos pos, IBlockState state, TileEntityManipulable te, BlockManipulator bm) {
                this.setResult(JsBlockPlace.this.event.getPlayer().func_70005_c_().toString());
                return pos;
            }
        });
    }

    @JSGetter
    public String getPlayerUuid () {
        return this.runCommand(new BlockManipulator.Command<String>() {
            @Override
            protected BlockPos execute(World w, BlockPos pos, IBlockState state, TileEntityManipulable te, BlockManipulator bm) {
                this.setResult(JsBlockPlace.this.event.getPlayer().func_110124_au().toString());
                return pos;
            }
        });
    }

}
