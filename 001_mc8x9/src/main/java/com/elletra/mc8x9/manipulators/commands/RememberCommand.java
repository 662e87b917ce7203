/*
 * Stores the given name as the manipulator's mark and always reports success.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class RememberCommand extends BaseCommand<Boolean> {
    private String name;
    public RememberCommand(String name){
        this.name = name;
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        tileEntity.setMark(this.name);
        return true;
    }
}
