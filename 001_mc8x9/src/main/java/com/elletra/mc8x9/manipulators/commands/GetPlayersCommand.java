/*
 * In creative mode, lists the players in the world whose block position is within a range of a
 * given point, wrapped as PlayerAdapters; outside creative mode it logs the not-op message and
 * returns an empty list instead of throwing.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.adapters.PlayerAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class GetPlayersCommand extends ImmediateOpCommand<List<IPlayer>> {
    /**
     * This is the point the range is measured from, which can differ from the manipulator's own
     * position passed to canExecute.
     */
    private final IBlockPos pos;
    private final double range;

    public GetPlayersCommand(IBlockPos pos, double range) {
        this.pos = pos;
        this.range = range;
    }
    
    @Override
    protected List<IPlayer> canExecute(World world, BlockPos manipulatorPos, TileEntityManipulable tileEntity) {
        return world.field_73010_i.stream()
                .filter((player) -> {
                    // A negative range matches every player
                    if (this.range < 0) {
                        return true;
                    }
                    else {
                        BlockPos playerPos = player.func_180425_c();
                        // The bound is inclusive, so a player whose func_185332_f value equals
                        // range is kept.
                        return playerPos.func_185332_f(this.pos.getX(), this.pos.getY(), this.pos.getZ()) <= this.range;
                    }
                })
                .map(PlayerAdapter::new)
                .collect(Collectors.toList());    
    }

    @Override
    protected List<IPlayer> cannotExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // Returning an empty list instead of null spares callers a null check.
        sayLog(world, tileEntity, "mc8x9.crab.command.notop");
        return new ArrayList<IPlayer>();
    }

}
