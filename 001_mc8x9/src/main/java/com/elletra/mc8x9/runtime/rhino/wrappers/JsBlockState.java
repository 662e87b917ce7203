/*
 * Gives scripts a read-only view of a block state: id, names, meta, position, text and a few kind
 * checks, each read from the wrapped IBlockState. The state is passed in directly, or made from a
 * bare IBlock through the inner BlockStateImpl, which answers with fixed values. Scripts cannot
 * construct it, so every instance comes from Java code.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.interfaces.IBlock;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockState extends JavaScriptableObject {

    /**
     * The no-arg constructor leaves this null, so the getters only work on instances built from a
     * block or a state.
     */
    private final IBlockState blockState;

    public JsBlockState() {
        blockState = null;
    }

    public JsBlockState(IBlock block) {
        blockState = new BlockStateImpl(block);
    }

    public JsBlockState(IBlockState blockState) {
        this.blockState = blockState;
    }

    /**
     * Running new BlockState() in a script always throws; instances reach scripts only from Java.
     */
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public int getId() {
        return blockState.getId();
    }

    @JSGetter
    public String getName() {
        return blockState.getName();
    }

    @JSGetter
    public String getFullName() {
        return blockState.getFullName();
    }

    @JSGetter
    public int getMeta() {
        return blockState.getMeta();
    }

    @JSGetter
    public JsBlockPos getPosition() {
        // Each read builds a new position wrapper in this object's scope, so two reads never
        // return the same object.
        // A state built from a block alone has no position, and gives null.
        return blockState.getPosition() == null ? null : ScriptUtils.javaToJS(new JsBlockPos(blockState.getPosition()), this);
    }

    @JSFunction
    public boolean isAir() {
        return blockState.isAir();
    }

    @JSFunction
    public boolean isLiquid() {
        return blockState.isLiquid();
    }

    @JSFunction
    public boolean isBreakable() {
        return blockState.isBreakable();
    }

    /**
     * For a state built from a bare block this is always an empty array.
     */
    @JSGetter
    public String[] getText() {
        return blockState.getText();
    }

    @JSFunction
    public boolean isInventory() {
        return blockState.isInventory();
    }

    @Override
    public String getClassName() {
        return "BlockState";
    }

    /**
     * Snapshot of a bare block: id, localized name and registry name are read once when it is
     * built. Every other query gives a fixed answer: meta 0, every predicate false, no position,
     * no block, and no text lines. It is a non-static inner class, so each instance holds a
     * reference to the wrapper that made it.
     */
    class BlockStateImpl implements IBlockState {

        private final int id;
        private final String name;
        private final String fullName;

        /**
         * The three values are read here only; later calls never ask the block again.
         */
        public BlockStateImpl(IBlock block) {
            id = block.getId();
            name = block.getLocalizedName();
            fullName = block.getRegistryName();
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getFullName() {
            return fullName;
        }

        @Override
        public int getMeta() {
            // A block alone carries no meta, so 0 stands for every block wrapped this way.
            return 0;
        }

        @Override
        public boolean isAir() {
            return false;
        }

        @Override
        public boolean isLiquid() {
            return false;
        }

        @Override
        public boolean isFlowingLiquid() {
            return false;
        }

        @Override
        public boolean isBreakable() {
            return false;
        }

        @Override
        public IBlockPos getPosition() {
            // A null position here is what makes the wrapper's position getter return null.
            return null;
        }

        @Override
        public boolean isInventory() {
            return false;
        }

        @Override
        public String[] getText() {
            // A new empty array is made on each call.
            return new String[0];
        }

        @Override
        public IBlock getBlock() {
            return null;
        }

    }
}
