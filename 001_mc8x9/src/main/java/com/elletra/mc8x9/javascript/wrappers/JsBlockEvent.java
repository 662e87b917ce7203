/*
 * Exposes Forge block events to scripts through three subclasses: a placed block, a broken block
 * and harvest drops. The shared base keeps the raw event, the position as a JsBlockPos, and a
 * block that each subclass takes from its own event type in its constructor. Subclass methods cast
 * event back to that type, so each wrapper has to be built from the matching event. Getters
 * convert their results through javaToJS, using the wrapper itself as scope.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.event.world.BlockEvent;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public abstract class JsBlockEvent extends JavaScriptableObject {
    /**
     * These fields are package-private so the nested subclasses can read them directly, and block
     * stays null until a subclass constructor sets it.
     */
    BlockEvent event;
    JsBlockPos pos;
    Block block;

    /**
     * Leaves every field null, as the subclasses' annotated no-argument constructors do too.
     */
    public JsBlockEvent() {
    }

    public JsBlockEvent(BlockEvent event, BlockPos pos) {
        this.event = event;
        this.pos = new JsBlockPos(pos);
    }

    public static class JsBlockPlace extends JsBlockEvent {

        @Override
        public String getClassName() {
            return "BlockPlace";
        }

        @JSConstructor
        public JsBlockPlace() {
        }

        /**
         * The block is taken from the event's placed-block state.
         */
        public JsBlockPlace(BlockEvent.PlaceEvent event, BlockPos pos) {
            super(event, pos);
            this.block = event.getPlacedBlock().func_177230_c();
        }

        @JSFunction
        public JsEntityPlayer getPlayer() {
            return (JsEntityPlayer) ScriptUtils.javaToJS(new JsEntityPlayer(((BlockEvent.PlaceEvent) event).getPlayer()), this);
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
            return (JsBlockPos) ScriptUtils.javaToJS(pos, this);
        }

        @JSFunction
        public void setCanceled(boolean b) {
            event.setCanceled(b);
        }
    }

    public static class JsBlockBroken extends JsBlockEvent {

        @Override
        public String getClassName() {
            return "BlockBroken";
        }

        @JSConstructor
        public JsBlockBroken() {
        }

        /**
         * The block is taken from the state carried by the break event.
         */
        public JsBlockBroken(BlockEvent.BreakEvent event, BlockPos pos) {
            super(event, pos);
            this.block = event.getState().func_177230_c();
        }

        @JSFunction
        public JsEntityPlayer getPlayer() {
            return (JsEntityPlayer) ScriptUtils.javaToJS(new JsEntityPlayer(((BlockEvent.BreakEvent) event).getPlayer()), this);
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
            return (JsBlockPos) ScriptUtils.javaToJS(pos, this);
        }

        @JSFunction
        public void setCanceled(boolean b) {
            event.setCanceled(b);
        }
    }

    public static class JsHarvestDropsEvent extends JsBlockEvent{

        /**
         * Fortune level, drops and silk touch are captured once at construction, whereas the drop
         * chance is read from and written to the live event on each call.
         */
        private int fortuneLevel;
        private List<ItemStack> drops;
        private boolean isSilkTouching;


        @Override
        public String getClassName() {
            return "HarvestDrops";
        }

        @JSConstructor
        public JsHarvestDropsEvent() {
        }

        public JsHarvestDropsEvent(BlockEvent.HarvestDropsEvent event, BlockPos pos) {
            super(event, pos);
            this.block = event.getState().func_177230_c();
            this.fortuneLevel = event.getFortuneLevel();
            // Keeps the list reference the event returns instead of copying it.
            this.drops = event.getDrops();
            this.isSilkTouching = event.isSilkTouching();
        }

        @JSFunction
        public int getFortuneLevel() {
            return fortuneLevel;
        }

        @JSFunction
        public List<JsItemStack> getDrops() {
            // Each call wraps every stack in a new JsItemStack and collects them into a new list,
            // so adding to or removing from that list leaves drops unchanged.
            List<JsItemStack> list = drops.stream().map(stack -> (JsItemStack) ScriptUtils.javaToJS(new JsItemStack(stack), this)).collect(Collectors.toList());
            return list;
        }

        @JSFunction
        public boolean isSilkTouching() {
            return isSilkTouching;
        }

        @JSFunction
        public double getDropChance() {
            return ((BlockEvent.HarvestDropsEvent) event).getDropChance();
        }

        /**
         * The script number arrives as a double and is narrowed to float for the event.
         */
        @JSFunction
        public void setDropChance(double dropChance) {
            ((BlockEvent.HarvestDropsEvent) event).setDropChance((float) dropChance);
        }

        @JSFunction
        public JsEntityPlayer getHarvester() {
            // Returns null when the event has no harvester.
            if (((BlockEvent.HarvestDropsEvent) event).getHarvester() != null)
                return (JsEntityPlayer) ScriptUtils.javaToJS(new JsEntityPlayer(((BlockEvent.HarvestDropsEvent) event).getHarvester()), this);
            else
                return null;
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
            return (JsBlockPos) ScriptUtils.javaToJS(pos, this);
        }



    }
}
