/*
 * Stand-in for Minecraft 1.12.2's ChunkCache (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. A read-only view of a world region (the client's renderer uses one); here
 * it reads straight through to the world.
 */
package net.minecraft.world;

import javax.annotation.Nullable;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;

public class ChunkCache implements IBlockAccess {
    protected final World world;

    public ChunkCache(World worldIn, BlockPos posFromIn, BlockPos posToIn, int subIn) {
        this.world = worldIn;
    }

    @Override
    @Nullable
    public TileEntity func_175625_s(BlockPos pos) {
        return world.func_175625_s(pos);
    }

    /** getTileEntity with a creation mode; the view never creates one, whatever the mode. */
    @Nullable
    public TileEntity func_190300_a(BlockPos pos, Chunk.EnumCreateEntityType createType) {
        return world.func_175625_s(pos);
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        return world.func_180495_p(pos);
    }

    @Override
    public boolean func_175623_d(BlockPos pos) {
        return world.func_175623_d(pos);
    }
}
