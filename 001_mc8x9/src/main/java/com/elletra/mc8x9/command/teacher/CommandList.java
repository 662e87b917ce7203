/*
 * Lists, in chat, every manipulator that ManipulatorsRepository has for the sender's world, no
 * matter who owns it. Each line shows a number starting at 1, the code stored for the
 * manipulator's unique id, and its raw name. The "nothing" message is shown only when the
 * repository returns null.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.command.crab.CommandCrabBase;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;

import java.util.Collection;
import java.util.Iterator;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandList extends CommandCrabBase {

    final String usage = "commands.mc8x9.crab.list.usage";

    @Override
    public String func_71517_b() {
        return "list";
    }

    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // The sender must be an EntityPlayer, because the world is taken from the player and any
        // other sender makes the cast throw.
        final EntityPlayer player = (EntityPlayer) sender;
        final Collection<BlockManipulator> list = ManipulatorsRepository.forWorld(player.func_130014_f_());

        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.list.header"));

        if (list != null) {
            int i = 0;
            Iterator<BlockManipulator> ite = list.iterator();
            while (ite.hasNext()) {
                BlockManipulator blockManipulator = ite.next();
                final String code = ManipulatorsRepository.getCode(blockManipulator.getUniqueId().toString());

                // Using a pre-increment makes numbering start at 1; the first line reads "No 1
                // <code> <name>".
                sender.func_145747_a(new TextComponentString(String.format("No%2d %s %s", ++i, code,
                        blockManipulator.getNameRaw())));
            }
        } else {
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.list.nothing"));
        }
    }
}
