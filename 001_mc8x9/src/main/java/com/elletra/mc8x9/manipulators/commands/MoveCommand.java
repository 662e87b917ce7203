package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.WorldUtil;
import com.elletra.mc8x9.utils.Logger;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Command: Crab Move
 *
 * Given an enum direction, up, down, forward, backward move in that direction
 * if not blocked.
 *
 * Send "Bumped" message if the path is blocked.
 */
public class MoveCommand extends BaseCommand<Boolean> {
    private final EnumDirection direction;
    /**
     * Scales the base delay in getTime: 1.0 keeps it, 0.5 halves it.
     */
    private final double speedMultiplier;

    public MoveCommand(EnumDirection direction) {
        this(direction, 1.0);
    }

    public MoveCommand(EnumDirection direction, double speedMultiplier) {
        this.direction = direction;
        this.speedMultiplier = speedMultiplier;
    }

    /**
     * False when the target holds a non-air, non-liquid block that also fails the last block test,
     * or lies in a keep-out zone. Checker flags still allow the move.
     */
    private boolean canMove(BlockManipulator manipulator, TileEntityManipulable tileEntity, World world, BlockPos newPosition) {
        // Find out if there's a block in the way, along with the finish flag we want to signal
        IBlockState state = world.func_180495_p(newPosition);
        Block block = state.func_177230_c();
        if (block != null && !world.func_175623_d(newPosition) && !WorldUtil.isLiquidBlock(world, newPosition) && !block.func_176200_f(world, newPosition)) {
            // Each message is only logged when canSay allows it for this command.
            if (manipulator.canSay(this)) {
                final String bumped = HakkunUtil.getBlockName(world, newPosition);
                sayLog(world, tileEntity, "mc8x9.crab.command.craft.bumped", bumped);
            }

            return false;
        }

        // Check for keep out zone
        WorldUtil.BorderType type = WorldUtil.checkBorder(world, newPosition);
        if (type == WorldUtil.BorderType.KeepOut) {
            if (manipulator.canSay(this)) {
                sayLog(world, tileEntity, "mc8x9.crab.command.craft.keepout");
            }

            // No moving allowed in keep out zones!
            return false;
        }
        else if (type == WorldUtil.BorderType.CheckerFlag) {
            if (manipulator.canSay(this)) {
                long startTime = manipulator.getStartTime();

                // A start time of 0 or less skips the report. For example, 12345 ms elapsed prints
                // "12.345".
                if (startTime > 0) {
                    // Print out the report! Checker Finished in %f seconds.
                    announce(world, tileEntity, "mc8x9.crab.command.checker", String.format("%.3f", (System.currentTimeMillis() - manipulator.getStartTime()) / 1000.0f));
                }
            }
        }

        return true;
    }

    @Override
    protected Boolean execute(World world, BlockPos oldPos, TileEntityManipulable tileEntity) {
        IBlockState state = world.func_180495_p(oldPos);
        // Converts the relative direction into an absolute side using the manipulator's current
        // facing.
        EnumFacing side = AdapterUtil.fromEnumFacing(EnumDirection.getFacing(this.direction, AdapterUtil.toEnumFacing(this.manipulator.getFacingRaw())));

        // Find out if there's a block in the way, along with the finish flag we want to signal
        boolean canMove = canMove(this.manipulator, tileEntity, world, oldPos.func_177972_a(side));
        if (canMove) {
            BlockPos newPos = oldPos.func_177972_a(side);

            Block block = state.func_177230_c();
            block.func_176201_c(state);

            TileEntity te = world.func_175625_s(oldPos);
            if (te == null) {
                Logger.warn("BlockManipulator: no TileEntity at %s", oldPos.toString());
                return false;
            }

            // Save tile entity so we can restore it and set the new location
            NBTTagCompound compound = new NBTTagCompound();
            // Written before any block changes, so the data survives removal of the old block.
            te.func_189515_b(compound);

            // Set the block at the new position
            if (te instanceof TileEntityHakkun) {
                // Flag the old tile entity as broken by the system before moving it
                ((TileEntityHakkun) te).isBreakBySystem = true;

                // The light property is true exactly when the tile entity's light level is above
                // 0.
                IBlockState stateToSet = state.func_177226_a(BlockHakkun.LIGHT, ((TileEntityHakkun)te).getLightLevel() > 0);
                if (!world.func_180501_a(newPos, stateToSet, 3)) {
                    Logger.warn("BlockManipulator: set block state failed");
                    return false;
                }

                // Double check if the block set successfully
                IBlockState newState = world.func_180495_p(newPos);
                // Compared by block type only. If a different block ended up there, the old block
                // stays and the move fails.
                if (newState.func_177230_c() == state.func_177230_c()) {
                    // Now remove the old block!
                    world.func_175698_g(oldPos);

                    // We placed it, now lets move the saved tile entity data and everything else over!
                    te = world.func_175625_s(newPos);  // Get the new TileEntity
                    if (te == null) {
                        Logger.warn("BlockManipulator: no TileEntity at (new pos) %s", newPos.toString());
                        return false;
                    }

                    // Update the location of the old te to the new pos
                    compound.func_74768_a("x", newPos.func_177958_n());
                    compound.func_74768_a("y", newPos.func_177956_o());
                    compound.func_74768_a("z", newPos.func_177952_p());
                    // The manipulator's unique id is written back, so lookups keyed on it, such as
                    // GetEntityCommand's spawner tag match, still apply after the move.
                    compound.func_186854_a("uniqueId", this.manipulator.getUniqueId());    // Retain the same uniqueID

                    // Set that data
                    te.func_145839_a(compound);
                    if (te instanceof TileEntityHakkun) {
                        ((TileEntityHakkun)te).updateLocation(oldPos.func_177958_n(), oldPos.func_177956_o(), oldPos.func_177952_p());

                        // Update where we are
                        setPos(newPos);
                    }
                    else {
                        return false;
                    }
                }
                else {
                    Logger.warn("BlockManipulator: block not added");
                    return false;
                }
            }
            else {
                return false;   // Not a TileEntityHakkun
            }
        }

        // At this point false means blocked or keep-out. Every other failure has already returned
        // false.
        return canMove;
    }

    @Override
    public int getTime() {
        // Floored, e.g. base 10 with multiplier 1.5 gives 15, and with 0.25 gives 2.
        return (int) Math.floor(super.getTime() * speedMultiplier);
    }
}
