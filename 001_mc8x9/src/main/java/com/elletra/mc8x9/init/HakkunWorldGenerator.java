/*
 * Scatters one-block fossil shell deposits through generated overworld chunks by replacing one
 * vanilla block type. generate converts chunk coordinates to block coordinates and dispatches by
 * dimension; generateOverworld then places the deposits at random spots in the chunk.
 */
package com.elletra.mc8x9.init;

import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.feature.WorldGenMinable;
import net.minecraftforge.fml.common.IWorldGenerator;

public class HakkunWorldGenerator implements IWorldGenerator
{
    @Override
    public void generate(Random random, int chunkX, int chunkZ, World world, IChunkGenerator chunkGenerator, IChunkProvider chunkProvider)
    {
        // Shifting by 4 multiplies by 16, giving the chunk's corner block: chunkX 3 gives x 48,
        // chunkX -2 gives -32.
        int x = chunkX << 4;
        int z = chunkZ << 4;

        // Only dimension 0 is handled; any other dimension falls through the switch and gets
        // nothing.
        switch(world.field_73011_w.getDimension())
        {
            case 0:  //Overworld
                this.generateOverworld(world, random, x, z);
                break;
        }
    }

    private void generateOverworld(World world, Random random, int x, int z)
    {
        int min = 4;
        int max = 12;
        int range = 16;
        int base = 14;
        int baserange = 20;

        int numveinsperchunk = min + random.nextInt(max-min);	//random number from 4 to 11
        for(int i=0;i<numveinsperchunk;i++)
        {
            int randposx=x + random.nextInt(range);
            // nextInt(20) gives 0 to 19, so heights run from 14 to 33, while x and z stay within
            // this chunk's 16 columns.
            int randposy=base + random.nextInt(baserange);
            int randposz=z + random.nextInt(range);
            final BlockPos Pos = new BlockPos(randposx,randposy,randposz);

            // The replaced block is named by its full package because this package's own Blocks
            // class hides the vanilla one.
            final WorldGenMinable fossilshell_feature = new WorldGenMinable(Blocks.FOSSILSHELLBLOCK.func_176223_P(), 1, s -> s.func_177230_c().equals(net.minecraft.init.Blocks.field_150365_q));
            fossilshell_feature.func_180709_b(world, random, Pos);

        }

    }

}
