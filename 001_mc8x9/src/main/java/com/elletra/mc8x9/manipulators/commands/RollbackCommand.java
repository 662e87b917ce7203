/*
 * Moves the manipulator back to a snapshot's position and facing through the teleport logic, then
 * asks the world manager to roll the world back to newPos. The rollback runs in a finally block,
 * so it happens even when the teleport fails or throws.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.Snapshot;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class RollbackCommand extends TeleportCommand {
    private Snapshot snapshot;

    public RollbackCommand(Snapshot snapshot){
        super(snapshot.getPosition(), AdapterUtil.toEnumFacing(snapshot.getFacing()));
        this.snapshot = snapshot;
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        try{
            if(teleport(world, pos, tileEntity)){
                // The stored position is updated only after a successful teleport.
                setPos(newPos);
                return true;
            }
            else{
                return false;
            }
        }
        finally {
            // This rollback runs whether or not the teleport succeeded, and it uses newPos in both
            // cases.
            Main.instance.getWorldManager().rollback(world, manipulator, this.newPos);
        }
    }
    @Override
    public int getTime(){
        return 20;
    }
}
