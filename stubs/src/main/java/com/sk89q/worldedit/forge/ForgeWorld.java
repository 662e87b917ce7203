/*
 * Stand-in for WorldEdit's ForgeWorld (README: stand-ins): a Minecraft world seen as a WorldEdit
 * world. Blocks are read and written through the world's block states, as block id and metadata.
 */
package com.sk89q.worldedit.forge;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.registry.WorldData;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;

public class ForgeWorld implements World {
    private final net.minecraft.world.World world;

    ForgeWorld(net.minecraft.world.World world) {
        this.world = world;
    }

    public net.minecraft.world.World getWorld() {
        return world;
    }

    private static BlockPos toBlockPos(Vector v) {
        return new BlockPos(v.getBlockX(), v.getBlockY(), v.getBlockZ());
    }

    @Override
    public BaseBlock getBlock(Vector position) {
        IBlockState state = world.func_180495_p(toBlockPos(position));
        Block block = state.func_177230_c();
        return new BaseBlock(Block.func_149682_b(block), block.func_176201_c(state));
    }

    /**
     * Sets the block with neighbour updates and client notification (flags 3). An id no block has
     * sets air.
     */
    @Override
    public boolean setBlock(Vector position, BaseBlock block) {
        Block b = Block.field_149771_c.func_148754_a(block.getId());
        if (b == null) {
            b = Blocks.field_150350_a;
        }
        IBlockState state = b.func_176203_a(block.getData());
        return world.func_180501_a(toBlockPos(position), state, 3);
    }

    @Override
    public WorldData getWorldData() {
        return ForgeWorldData.INSTANCE;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ForgeWorld && ((ForgeWorld) o).world == world;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(world);
    }
}
