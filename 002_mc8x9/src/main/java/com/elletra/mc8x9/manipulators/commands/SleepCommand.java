/*
 * Pauses the crab for a given number of ticks, reported through getTime. It tells every client the
 * crab is "sleeping" when execute runs and "running" again in finished. Sleeps longer than 100
 * ticks also log their length in seconds.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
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
		if (tick > 100) {
			// Ticks are divided by 20 for the message, so 200 ticks logs 10.0.
			sayLog(world, tileEntity, "mc8x9.crab.command.sleep", tick / 20F);
		}
		IMessage msg = new CrabStateMessage(this.manipulator.getUniqueId().toString(), "sleeping");
		Main.runNetworkChannel(t -> t.sendToAll(msg));
		return true;
	}

	@Override
	public void finished() {
		IMessage msg = new CrabStateMessage(this.manipulator.getUniqueId().toString(), "running");
		Main.runNetworkChannel(t -> t.sendToAll(msg));
	}

}
