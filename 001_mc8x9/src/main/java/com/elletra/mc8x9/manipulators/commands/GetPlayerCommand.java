package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.adapters.PlayerAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Command: Get the adapter of the specified player
 * 
 * Returns null if the player is not found (probably they are offline).
 * Only available in creative mode.
 */
public class GetPlayerCommand extends ImmediateOpCommand<IPlayer> {
    private final String name;

    public GetPlayerCommand(String name) {
        this.name = name;
    }
    
    @Override
    protected IPlayer canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // Grab the player, lol
        EntityPlayer player = world.func_72924_a(this.name);
        // An unknown or offline name yields null rather than an adapter.
        return (player != null ? new PlayerAdapter(player) : null);
    }

    @Override
    protected IPlayer cannotExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // Overrides the throwing OpCommand default. Outside creative mode the refusal is logged
        // and null returned, the same result as an unknown player.
        sayLog(world, tileEntity, "mc8x9.crab.command.notop");
        return null;
    }
    
}
