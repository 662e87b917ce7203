/*
 * Moves the manipulator block, with its tile entity data, to a position given directly or taken
 * from a named mark; when the target equals the current position, it only turns the block. execute
 * runs teleport and, on success, records the final position through setPos. teleport saves the old
 * tile entity to NBT and finds a free spot by climbing over other manipulator blocks. It then
 * places a copy of the block state there, removes the old block and loads the saved data, with
 * rewritten coordinates, into the new tile entity.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.helpers.Mark;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.utils.Logger;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3i;
import net.minecraft.world.World;

public class TeleportCommand extends BaseCommand<Boolean> {
    private String name;
    /**
     * Target position and facing. A name-based command fills both from the mark on each run, and
     * teleport may replace newPos with a higher free spot.
     */
    private BlockPos newPos;
    private EnumFacing newFacing;

    public TeleportCommand(String name) {
        super();

        this.name = name;
    }

    public TeleportCommand(IBlockPos pos) {
        super();

        newPos = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
    }

    public TeleportCommand(IBlockPos pos, com.elletra.mc8x9.helpers.EnumFacing facing) {
        super();

        newPos = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        // The helper facing is mapped to the library facing by its name.
        newFacing = EnumFacing.func_176739_a(facing.getName());
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        if (teleport(world, pos, tileEntity)) {
            // At this point newPos holds the final position, which may be raised above the
            // requested one.
            setPos(newPos);

            return true;
        }

        return false;
    }

    private boolean teleport(World world, BlockPos lastPos, TileEntityManipulable tileEntity) {
        if (name != null) {
            Mark mark = tileEntity.getMark(name);

            if (mark != null) {
                newPos    = AdapterUtil.fromIBlockPos(mark.getPos());
                // The mark's facing is used as an index into the facing values, so it must lie in
                // 0..5 or the lookup throws.
                newFacing = EnumFacing.values()[mark.getFacing()];
            } else {
                return false;
            }
        }

        IBlockState state = world.func_180495_p(lastPos);
        Block block = state.func_177230_c();

        block.func_176201_c(state);

        // Teleporting onto the current position only turns the block, and it succeeds whether or
        // not the facing changed. A change sends a block update with flag 3 so the new facing is
        // seen.
        if (lastPos.equals(newPos)) {
            EnumFacing facing  = tileEntity.getFacing();

            if ((newFacing != null) && !facing.equals(newFacing)) {
                tileEntity.setFacing(newFacing);
                world.func_184138_a(lastPos, state, world.func_180495_p(lastPos), 3);

                return true;
            }

            return true;
        }

        NBTTagCompound compound = new NBTTagCompound();

        // The tile entity is saved before anything moves, and isBreakBySystem is set before the
        // old block is removed further down.
        tileEntity.func_189515_b(compound);
        tileEntity.isBreakBySystem = true;

        // A target that already holds a manipulator block is skipped upward. A null result means
        // no valid spot was found, and the world has not been changed yet.
        newPos = findAPossiblePlace(world, newPos);
        if (newPos == null) {
            return false;
        }
        // The new block copies the old state, but marks the manipulator as present and sets LIGHT
        // when the light level is above zero.
        IBlockState augmentedState = state.func_177226_a(BlockHakkun.HAS_BLOCK_MANIPULATOR, true).func_177226_a(BlockHakkun.LIGHT, tileEntity.getLightLevel() > 0);
        if (!world.func_180501_a(newPos, augmentedState, 3)) {
            Logger.warn("BlockManipulator: set block state failed");

            return false;
        }
        
        IBlockState newState = world.func_180495_p(newPos);
        // The old block is removed only once the new position holds the same block, so a rejected
        // placement leaves the manipulator where it was.
        if (newState.func_177230_c() == state.func_177230_c()) {
            world.func_175698_g(lastPos);

            TileEntity newTe = world.func_175625_s(newPos);

            if (newTe == null) {
                Logger.warn("BlockManipulator: no TileEntity at (new pos) %s", lastPos.toString());

                return false;
            } else {
                // The saved coordinates are overwritten with the new position before loading;
                // otherwise the new tile entity would take on the old ones.
                compound.func_74768_a("x", newPos.func_177958_n());
                compound.func_74768_a("y", newPos.func_177956_o());
                compound.func_74768_a("z", newPos.func_177952_p());

                newTe.func_145839_a(compound);

                if (newTe instanceof TileEntityHakkun) {
                    if (newFacing == null) {
                        // With no facing requested, the facing is derived from the horizontal
                        // move, because the new y is replaced by the old one. From (0,64,0) to
                        // (3,70,1) the vector is (3,0,1), which points east.
                        Vec3i vec = (new BlockPos(newPos.func_177958_n(), lastPos.func_177956_o(), newPos.func_177952_p())).func_177973_b(lastPos);

                        newFacing = EnumFacing.func_176737_a(vec.func_177958_n(), vec.func_177956_o(), vec.func_177952_p());
                    }

                    ((TileEntityHakkun) newTe).setFacing(newFacing);
                    ((TileEntityHakkun) newTe).updateLocation(lastPos.func_177958_n(), lastPos.func_177956_o(), lastPos.func_177952_p());

                    return true;
                }
            }
        } else {
            Logger.warn("BlockManipulator: block not added");
        }

        return false;
    }

    /**
     * Climbs one block at a time while the position holds a manipulator block: if (5,64,5) is
     * taken and (5,65,5) is not, (5,65,5) is returned. It returns null once the next position up
     * is not valid for the world.
     */
    private BlockPos findAPossiblePlace(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);

        if (state.func_177230_c() instanceof BlockHakkun) {
            BlockPos np = pos.func_177982_a(0, 1, 0);

            if (world.func_175701_a(np)) {
                return findAPossiblePlace(world, np);
            }

            return null;
        }

        return pos;
    }
}
