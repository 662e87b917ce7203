/*
 * Sets or toggles the lock flag of the shared RhinoEngine instance and reports the resulting
 * state, and does nothing when no instance exists. The class also holds static helpers that search
 * an x,z column for h stacked free blocks. isFree tests one starting height, placeInWorld(World,
 * ...) moves y up or down using isFree, and placeInWorld(EntityPlayer) applies that result to a
 * player with a height of two.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.runtime.rhino.RhinoEngine;

import net.minecraft.block.Block;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

public class CommandLock extends CommandCrabBase {

	final String usage = "commands.mc8x9.teacher.scriptlock.usage";

	@Override
	public String func_71517_b() {
		return "lock";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		// Without an engine instance the command sends no message at all.
		if (RhinoEngine.hasInstance()) {
			if (args.length < 1) {
				//入力値がない場合は反転
				RhinoEngine.getInstance().setEngineLocked(!RhinoEngine.getInstance().isEngineLocked());
			} else if (isTrue(args[0])) {
				//引数が真とみなせる場合はロック
				RhinoEngine.getInstance().setEngineLocked(true);
			} else {
				// Any first argument that isTrue rejects unlocks the engine, and further arguments
				// are ignored.
				RhinoEngine.getInstance().setEngineLocked(false);
			}

			// The flag is read back so the message shows the state after the change, which also
			// covers the toggle case.
			if (RhinoEngine.getInstance().isEngineLocked()) {
				sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.scriptlock.locked"));
			} else {
				sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.scriptlock.unlocked"));
			}
		}
	}

	/**
	 * Returns true only when every block from y to y+h-1 at x,z passes func_176205_b. An h of 0
	 * returns true.
	 */
	public static boolean isFree(World world, int x, int y, int z, int h) {
		int testedH = 0;
		for (int i = 0; i < h; i++) {
			final Block block = world.func_180495_p(new BlockPos(x, y + i, z)).func_177230_c();
			if (block.func_176205_b(world, new BlockPos(x, y + i, z))) {
				testedH++;
			}
		}

		return testedH == h;
	}

	public static int placeInWorld(World world, int x, int y, int z, int h) {
		// A negative y is first clamped to 0 and then climbs from 1.
		if (y < 0 || !isFree(world, x, y, z, h)) {
			if (y < 0) {
				y = 0;
			}

			//1ブロック昇りながら、設置できるか調べる
			y++;

			// Climbs one block at a time until the column fits or y+h reaches func_72800_K(). For
			// example, with h=2 and a limit of 256, the loop stops at y=254 at the latest.
			while (y + h < world.func_72800_K() && !isFree(world, x, y, z, h)) {
				y++;
			}
		} else {
			// When the start already fits, the loop descends while the spot below also fits and y
			// stays above 0, which gives the lowest fitting y in that run.
			while (isFree(world, x, y - 1, z, h) && y > 0) {
				y--;
			}
		}

		// A result of 0 is replaced by the limit minus h, for example 256-2=254.
		if (y == 0) {
			y = world.func_72800_K() - h;
		}

		return y;
	}

	public static void placeInWorld(EntityPlayer player) {
		final int y = placeInWorld(player.func_130014_f_(), player.func_180425_c().func_177958_n(), player.func_180425_c().func_177956_o(), player.func_180425_c().func_177952_p(), 2);
		// Adding 0.5 puts the player in the centre of the block on x and z.
		player.func_70634_a(player.func_180425_c().func_177958_n() + 0.5, y, player.func_180425_c().func_177952_p() + 0.5);
	}
}
