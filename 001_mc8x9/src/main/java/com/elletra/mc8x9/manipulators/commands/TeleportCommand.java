/*
 * Moves the manipulator block, with its tile entity data, to a target given by the constructor or
 * by a named mark stored on the tile entity. teleport saves the tile entity, places a new block at
 * the target (climbing past stacked BlockHakkun blocks), removes the old block, and then loads the
 * saved data into the new tile entity with its coordinates rewritten. On success, execute records
 * the new position with setPos.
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
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3i;
import net.minecraft.world.World;

public class TeleportCommand extends BaseCommand<Boolean> {

    protected String name;
    protected BlockPos newPos;
    protected EnumFacing newFacing;

    public TeleportCommand(String name) {
        this.name = name;
    }
    
    /**
     * With no facing given, teleport derives one from the direction of travel.
     */
    public TeleportCommand(IBlockPos pos) {
        this.newPos = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        this.newFacing = null;
    }

    public TeleportCommand(IBlockPos pos, com.elletra.mc8x9.helpers.EnumFacing facing) {
        this.newPos = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        this.newFacing = EnumFacing.func_176739_a(facing.getName());
    }

    /**
     * Climbs one block at a time while the position holds a BlockHakkun. It returns the first
     * position without one, or null once the next position up fails the world's check.
     */
    private BlockPos findAPossiblePlace(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (!(state.func_177230_c() instanceof BlockHakkun))
            return pos;
        BlockPos np = pos.func_177982_a(0, +1, 0);
        return world.func_175701_a(np) ? findAPossiblePlace(world, np) : null;
    }
    
    protected boolean teleport(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // The mark is looked up on every run, so moving the mark changes the destination; a
        // missing mark leaves any earlier newPos in place.
        if (this.name != null) {
            Mark mark = tileEntity.getMark(this.name);
            if (mark != null) {
                this.newPos = AdapterUtil.fromIBlockPos(mark.getPos());
                this.newFacing = EnumFacing.values()[mark.getFacing()];
            }
        }
        if (this.newPos == null)
            return false;
        EnumFacing newFacing = this.newFacing;
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        block.func_176201_c(state);
        // Teleporting onto the current position only rotates. It returns true if the facing
        // changed and false otherwise, and nothing moves.
        if (pos.equals(this.newPos)) {
            EnumFacing facing = tileEntity.getFacing();
            if (newFacing != null && !facing.equals(newFacing)) {
                tileEntity.setFacing(newFacing);
                world.func_184138_a(pos, state, world.func_180495_p(pos), 3);
                return true;
            }
            return false;
        }
        // The data is captured before the block is placed elsewhere or removed, so the old tile
        // entity's state can be copied over.
        NBTTagCompound compound = new NBTTagCompound();
        tileEntity.func_189515_b(compound);
        tileEntity.isBreakBySystem = true;
        this.newPos = this.findAPossiblePlace(world, this.newPos);
        // The new block keeps the old state, with LIGHT set whenever the light level is above 0.
        if (!world.func_180501_a(this.newPos, state.func_177226_a((IProperty) BlockHakkun.LIGHT, (tileEntity.getLightLevel() > 0)),
            3)) {
            Logger.warn("BlockManipulator: set block state failed", new Object[0]);
            return false;
        }
        IBlockState newState = world.func_180495_p(this.newPos);
        // The old block is removed only after the new one is confirmed to be the same block type.
        if (newState.func_177230_c() == state.func_177230_c()) {
            world.func_175698_g(pos);
            TileEntity newTe = world.func_175625_s(this.newPos);
            if (newTe == null) {
                Logger.warn("BlockManipulator: no TileEntity at (new pos) %s", new Object[] { pos.toString() });
                return false;
            }
            // The saved data still holds the old x, y and z, so they are overwritten with the new
            // position before it is read into the new tile entity.
            compound.func_74768_a("x", this.newPos.func_177958_n());
            compound.func_74768_a("y", this.newPos.func_177956_o());
            compound.func_74768_a("z", this.newPos.func_177952_p());
            newTe.func_145839_a(compound);
            if (newTe instanceof TileEntityHakkun) {
                if (newFacing == null) {
                    // The vector uses the old y for the target, so only the horizontal offset
                    // counts; moving from (0, 64, 0) to (5, 70, 2) gives (5, 0, 2), which is
                    // turned into a facing.
                    Vec3i vec = new BlockPos(this.newPos.func_177958_n(), pos.func_177956_o(), this.newPos.func_177952_p())
                        .func_177973_b(pos);
                    newFacing = EnumFacing.func_176737_a(vec.func_177958_n(), vec.func_177956_o(),
                        vec.func_177952_p());
                }
                ((TileEntityHakkun) newTe).setFacing(newFacing);
                ((TileEntityHakkun) newTe).updateLocation(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
                // Only a TileEntityHakkun at the target counts as success; any other tile entity
                // ends in false even though the block has moved.
                return true;
            }
        } else {
            Logger.warn("BlockManipulator: block not added", new Object[0]);
        }
        return false;
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        if (this.teleport(world, pos, tileEntity)) {
            setPos(this.newPos);
            return true;
        }
        return false;
    }
}
