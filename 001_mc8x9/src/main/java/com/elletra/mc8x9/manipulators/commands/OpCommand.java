/*
 * Gates a command on creative mode: execute routes to the subclass's canExecute when the
 * manipulator is in creative mode, and to cannotExecute otherwise.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.manipulators.IOpCommand;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * OP Command
 *
 * Operator version of a command, only executed in creative mode
 */
public abstract class OpCommand<T> extends BaseCommand<T> implements IOpCommand<T> {

    @Override
    protected T execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        if (this.manipulator.isCreativeMode()) {
            return canExecute(world, pos, tileEntity);
        }
        else {
            return cannotExecute(world, pos, tileEntity);
        }
    }

    protected abstract T canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity);

    protected T cannotExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // The default refusal aborts with the localized not-op text; subclasses such as
        // GetPlayersCommand override it to log and return a fallback value instead.
        throw new RuntimeException(HakkunUtil.logTextLocalized(tileEntity, "mc8x9.crab.command.notop"));
    }

}
