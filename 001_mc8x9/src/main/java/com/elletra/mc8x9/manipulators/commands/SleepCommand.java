/*
 * Pauses the manipulator for the number of ticks returned by getTime. execute announces the
 * "sleeping" state to all clients. finished announces "running" once the pause ends.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.manipulators.ISleepCommand;
import com.elletra.mc8x9.messages.CrabStateMessage;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class SleepCommand extends BaseCommand<Boolean> implements ISleepCommand<Boolean> {

	private final int tick;

	public SleepCommand(int tick) {
		this.tick = tick;
	}

	@Override
	public int getTime() {
		return tick;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
    	// Only sleeps longer than 100 ticks are logged, with the time shown in seconds. For
    	// example, 200 ticks logs 10.0.
    	if (tick > 100) sayLog(world, tileEntity, "mc8x9.crab.command.sleep", (tick / 20.0f));
        IMessage msg = new CrabStateMessage(manipulator.getUniqueId().toString(), "sleeping");
        Main.INSTANCE.sendToAll(msg);
		return true;
	}

	@Override
	public void finished(IManipulator manipulator) {
		IMessage msg = new CrabStateMessage(manipulator.getUniqueId().toString(), "running");
        Main.INSTANCE.sendToAll(msg);
	}
	
}
