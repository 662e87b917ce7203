/*
 * Renames the manipulator the player points at within 30.0 blocks, using every argument joined
 * together by TextUtil.combine. It needs at least one argument. If nothing is found under the
 * cursor, the name is left unchanged and no error is raised.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.util.TextUtil;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

public class CommandName extends CommandCrabBase {

    final String usage = "commands.mc8x9.crab.name.usage";

    public String func_71517_b()
    {
        return "name";
    }

    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
    {
        if (args.length < 1) {
            throw new WrongUsageException(usage);
        }
        final EntityPlayer player = (EntityPlayer)sender;
        final String name = TextUtil.combine(args);


        // A null result from getHakkunOnCursor skips the rename without telling the sender.
        BlockManipulator manipulator = getHakkunOnCursor(sender, player, 30.0);
        if (manipulator != null) {
            manipulator.setName(name);
        }
    }

}
