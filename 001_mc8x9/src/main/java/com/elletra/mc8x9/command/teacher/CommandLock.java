/*
 * Turns the script engine's lock on or off, and has helpers that find a free height for a player.
 * The command does nothing unless a RhinoEngine instance exists. The static helpers go up or down
 * from a starting height until a column of free cells is found.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.runtime.rhino.RhinoEngine;

import net.minecraft.block.Block;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

public class CommandLock extends CommandTeacherBase {

    final String usage = "commands.mc8x9.teacher.scriptlock.usage";

    @Override
    public String func_71517_b()
    {
        return "lock";
    }

    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
    {
        if (RhinoEngine.hasInstance()) {
            // With no argument, the lock is flipped and the method returns right away, so this
            // path sends no chat message.
            if (args.length < 1) {
                RhinoEngine.getInstance().setEngineLocked(! RhinoEngine.getInstance().isEngineLocked());
                return;
            } else {
                // Any argument for which isTrue fails unlocks the engine.
                if (isTrue(args[0])) {
                    RhinoEngine.getInstance().setEngineLocked(true);
                } else {
                    RhinoEngine.getInstance().setEngineLocked(false);
                }
            }
            // The message reads the lock state back from the engine instead of from the argument.
            if (RhinoEngine.getInstance().isEngineLocked()) {
                sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.scriptlock.locked"));
            } else {
                sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.scriptlock.unlocked"));
            }
        }

    }

    /**
     * Checks the h cells from y upward and returns true only if func_176205_b holds for all of
     * them. When h is 0, the result is true.
     */
    public static boolean isFree(World world, int x, int y, int z, int h) {
        int testedH = 0;

        for (int i = 0; i < h; i++) {
            Block block = world.func_180495_p(new BlockPos(x, y + i, z)).func_177230_c();

            if (block.func_176205_b(world, new BlockPos(x, y + i, z))) {
                testedH++;
            }
        }

        return testedH == h;
    }

    /**
     * If the start is below 0 or blocked, the search begins at max(y, 0) + 1 and climbs until the
     * column is free or y + h reaches func_72800_K. If the start is free, it sinks while the
     * column one lower is also free and y is above 0. For example, with h 2, a free column at 64
     * and a blocked one at 63, the result is 64.
     */
    public static int placeInWorld(World world, int x, int y, int z, int h) {
        if (y < 0 || !isFree(world, x, y, z, h)) {
            if (y < 0) {
                y = 0;
            }
            y++;
            while (!((y + h >= world.func_72800_K()) || isFree(world, x, y, z, h))) {
                y++;
            }
        } else {
            while (isFree(world, x, y - 1, z, h) && y > 0) {
                y--;
            }
        }
        // A result of 0 is swapped for the func_72800_K value minus h.
        if (y == 0) {
            y = world.func_72800_K() - h;
        }
        return y;
    }

    /**
     * Uses a column two cells high at the player's block x and z. It passes the block centre
     * x+0.5, the computed y and z+0.5 to func_70634_a.
     */
    public static void placeInWorld(EntityPlayer player) {
        int y = placeInWorld(player.func_130014_f_(),
                player.func_180425_c().func_177958_n(),
                player.func_180425_c().func_177956_o(),
                player.func_180425_c().func_177952_p(),
                2);
        player.func_70634_a(player.func_180425_c().func_177958_n() + 0.5, y,
                player.func_180425_c().func_177952_p() + 0.5);
    }
}
