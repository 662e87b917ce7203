/*
 * Stand-in for Forge 1.12.2's BlockEvent and its BreakEvent, PlaceEvent, HarvestDropsEvent and NeighborNotifyEvent
 * (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.event.world;

import java.util.List;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Something happens to the block (state) at pos in the world. */
public class BlockEvent extends Event {
    private final World world;
    private final BlockPos pos;
    private final IBlockState state;

    public BlockEvent(World world, BlockPos pos, IBlockState state) {
        this.world = world;
        this.pos = pos;
        this.state = state;
    }

    public World getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    public IBlockState getState() {
        return state;
    }

    /** What a player does to the block. */
    abstract static class ByPlayer extends BlockEvent {
        private final EntityPlayer player;

        ByPlayer(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
            super(world, pos, state);
            this.player = player;
        }

        public EntityPlayer getPlayer() {
            return player;
        }
    }

    /** A player is about to break the block; canceled, the block stays. */
    public static class BreakEvent extends ByPlayer {
        public BreakEvent(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
            super(world, pos, state, player);
        }
    }

    /** A player's item use has set the block (state); canceled, the block is put back. */
    public static class PlaceEvent extends ByPlayer {
        public PlaceEvent(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
            super(world, pos, state, player);
        }
    }

    /** The harvested block drops these stacks, each with the drop chance (which a subscriber may change). */
    public static class HarvestDropsEvent extends BlockEvent {
        private final int fortuneLevel;
        private final List<ItemStack> drops;
        private final boolean isSilkTouching;
        private final EntityPlayer harvester;
        private float dropChance;

        public HarvestDropsEvent(World world, BlockPos pos, IBlockState state, int fortuneLevel, float dropChance,
                List<ItemStack> drops, EntityPlayer harvester, boolean isSilkTouching) {
            super(world, pos, state);
            this.fortuneLevel = fortuneLevel;
            this.dropChance = dropChance;
            this.drops = drops;
            this.harvester = harvester;
            this.isSilkTouching = isSilkTouching;
        }

        public int getFortuneLevel() {
            return fortuneLevel;
        }

        public List<ItemStack> getDrops() {
            return drops;
        }

        public boolean isSilkTouching() {
            return isSilkTouching;
        }

        public float getDropChance() {
            return dropChance;
        }

        public void setDropChance(float dropChance) {
            this.dropChance = dropChance;
        }

        public EntityPlayer getHarvester() {
            return harvester;
        }
    }

    /** The block at pos has changed to the state and its neighbours are about to hear of it. */
    public static class NeighborNotifyEvent extends BlockEvent {
        public NeighborNotifyEvent(World world, BlockPos pos, IBlockState state) {
            super(world, pos, state);
        }
    }
}
