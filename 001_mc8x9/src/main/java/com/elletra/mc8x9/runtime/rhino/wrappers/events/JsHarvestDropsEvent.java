/*
 * Exposes a harvest-drops event to scripts as HarvestDrops: block data comes from JsBlockEvent,
 * the drops are converted to JsItemStack once at construction, and drop chance, fortune and silk
 * touch are read from or written to the wrapped HarvestDropsEvent on each call.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.events.HarvestDropsEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsItemStack;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsPlayer;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ScriptableList;

import java.util.List;
import java.util.stream.Collectors;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsHarvestDropsEvent extends JsBlockEvent {

    private final List<JsItemStack> drops;
    private final IPlayer harvester;

    @Override
    public String getClassName() {
        return "HarvestDrops";
    }

    /**
     * Leaves drops and harvester null, alongside JsBlockEvent's empty defaults.
     */
    public JsHarvestDropsEvent() {
        this.drops = null;
        this.harvester = null;
    }

    public JsHarvestDropsEvent(final HarvestDropsEvent event) {
        super(event);
        // Converted once; later calls to getDrops use this same list, one JsItemStack per drop in
        // source order.
        this.drops = event.getDrops().stream()
                .map(JsItemStack::new)
                .collect(Collectors.toList());
        // The harvester is kept separately from the player JsBlockEvent copies.
        this.harvester = event.getHarvester();
    }

    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /**
     * Harvest drops cannot be canceled as such: a canceled harvest drops nothing (drop chance 0).
     */
    @JSFunction
    public void setCanceled(final boolean b) {
        ((HarvestDropsEvent) this.event).setDropChance(b ? 0.0F : 1.0F);
    }

    @JSGetter
    public int getBlockId() {
        return blockId;
    }

    @JSGetter
    public String getBlockName() {
        return blockName;
    }

    @JSGetter
    public JsBlockPos getPosition() {
        return ScriptUtils.javaToJS(new JsBlockPos(this.pos), this);
    }

    @JSFunction
    public int getFortuneLevel() {
        // Casts back to HarvestDropsEvent, which the wrapping constructor guarantees.
        return ((HarvestDropsEvent) this.event).getFortuneLevel();
    }

    @JSFunction
    public ScriptableList getDrops() {
        return ScriptUtils.javaToJSList(this.drops, this);
    }

    @JSFunction
    public boolean isSilkTouching() {
        return ((HarvestDropsEvent) this.event).isSilkTouching();
    }

    @JSFunction
    public double getDropChance() {
        return ((HarvestDropsEvent) this.event).getDropChance();
    }

    /**
     * JavaScript numbers arrive as double and are narrowed to float here, so 0.1 is stored as the
     * nearest float, 0.100000001490116...
     */
    @JSFunction
    public void setDropChance(final double dropChance) {
        ((HarvestDropsEvent) this.event).setDropChance((float) dropChance);
    }

    @JSFunction
    public JsPlayer getHarvester() {
        // Wraps the harvester, not the JsBlockEvent player, in a new JsPlayer on each call.
        return ScriptUtils.javaToJS(new JsPlayer(this.harvester), this);
    }

}
