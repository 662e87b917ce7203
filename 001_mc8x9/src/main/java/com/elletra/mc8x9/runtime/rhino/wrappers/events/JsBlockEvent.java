/*
 * Holds the values shared by block-related script events, copied once from a BlockEvent when the
 * wrapper is built; subclasses read the protected fields and cast event back to their own event
 * type.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.events.BlockEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.annotations.JSConstructor;

public abstract class JsBlockEvent extends JavaScriptableObject {

    protected final BlockEvent event;

    protected final IBlockPos pos;
    protected final int blockId;
    protected final String blockName;
    protected final IPlayer player;

    @Override
    public abstract String getClassName();

    @JSConstructor
    public JsBlockEvent() {
        // Uses -1 as the block id and null for the rest when no event is given.
        this.event = null;
        this.pos = null;
        this.blockId = -1;
        this.blockName = null;
        this.player = null;
    }

    /**
     * Block id and name are captured now; later reads return these copies.
     */
    public JsBlockEvent(final BlockEvent event) {
        this.event = event;
        this.pos = event.getPos();
        this.blockId = event.getBlockId();
        this.blockName = event.getBlockName();
        this.player = event.getPlayer();
    }
}
