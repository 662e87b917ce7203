/*
 * Stand-in for Minecraft 1.12.2's WorldGenMinable (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 */
package net.minecraft.world.gen.feature;

import com.google.common.base.Predicate;
import java.util.Random;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class WorldGenMinable {
    private final IBlockState oreBlock;
    private final int numberOfBlocks;
    private final Predicate<IBlockState> predicate;

    public WorldGenMinable(IBlockState state, int blockCount, Predicate<IBlockState> predicate) {
        this.oreBlock = state;
        this.numberOfBlocks = blockCount;
        this.predicate = predicate;
    }

    /**
     * generate: a vein of numberOfBlocks blocks, the first at position and each next one a random step (of at
     * most one block on each axis) from the one before; only positions whose state passes the predicate change.
     */
    public boolean func_180709_b(World worldIn, Random rand, BlockPos position) {
        BlockPos pos = position;
        for (int i = 0; i < numberOfBlocks; i++) {
            if (predicate.apply(worldIn.func_180495_p(pos))) {
                worldIn.func_180501_a(pos, oreBlock, 2);
            }
            pos = new BlockPos(pos.func_177958_n() + rand.nextInt(3) - 1, pos.func_177956_o() + rand.nextInt(3) - 1, pos.func_177952_p() + rand.nextInt(3) - 1);
        }
        return true;
    }
}
