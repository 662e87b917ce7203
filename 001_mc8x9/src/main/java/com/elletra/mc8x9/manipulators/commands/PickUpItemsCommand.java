/*
 * Picks up items through the inherited sweep step and plays the take animation when it succeeds;
 * when it fails it returns false and may log a message.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class PickUpItemsCommand extends BaseCommand<Boolean> {

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {

        if(sweep(world, tileEntity, pos)){
            HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.TAKE);
            return true;
        }

        // canSay gates the log line, so a failed sweep can return false without printing anything.
        if(manipulator.canSay(this)){
            sayLog(world, tileEntity, "mc8x9.crab.command.pickItems.cannotPick");
        }

        return false;
    }
}
