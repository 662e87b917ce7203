/*
 * Adds a "teacher" command tree that groups eight teacher subcommands and sends each call to the
 * one named by the first argument. Called with no arguments, it shows the subcommand names
 * instead. The client reports its license count through Main.instance. A networked player gets the
 * names as a ConnectedMessage. Any other player gets them in chat, along with teacher web-server
 * links built from their stored key.
 */
package com.elletra.mc8x9.command;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.command.teacher.CommandChange;
import com.elletra.mc8x9.command.teacher.CommandGather;
import com.elletra.mc8x9.command.teacher.CommandLesson;
import com.elletra.mc8x9.command.teacher.CommandList;
import com.elletra.mc8x9.command.teacher.CommandLock;
import com.elletra.mc8x9.command.teacher.CommandScore;
import com.elletra.mc8x9.command.teacher.CommandTp;
import com.elletra.mc8x9.command.teacher.CommandWorldLock;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.messages.ConnectedMessage;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.util.ServerUtils;
import com.elletra.mc8x9.util.TextUtil;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.server.command.CommandTreeBase;

/**
 * The constructor fills the subcommand map that execution and the sorted listing both read from.
 */
public class CommandTeacherTree extends CommandTreeBase {
    public CommandTeacherTree() {
        addSubcommand(new CommandWorldLock());
        addSubcommand(new CommandScore());
        addSubcommand(new CommandTp());
        addSubcommand(new CommandList());
        addSubcommand(new CommandLock());
        addSubcommand(new CommandGather());
        addSubcommand(new CommandChange());
        addSubcommand(new CommandLesson());
    }

    public int func_82362_a() {
        return 2;
    }

    public String func_71517_b() {
        return "teacher";
    }

    public String func_71518_a(ICommandSender sender) {
        return "commands.mc8x9.teacher.usage";
    }

    /**
     * Keeps only the subcommands whose func_184882_a passes for this sender and server, then sorts
     * them with ICommand's own ordering. For example, if there are eight subcommands and two fail
     * that check, six come back in sorted order.
     */
    public List<ICommand> getSortedPossibleCommands(final ICommandSender sender, final MinecraftServer server)
    {
           List<ICommand> commands = this.getSubCommands().stream().filter(command -> command.func_184882_a(server, sender)).collect(Collectors.toList());
           Collections.sort(commands);
           return commands;
    }


    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // With no arguments, the subcommand names are listed. This happens only when the game
        // client reports at least one license; otherwise nothing is sent.
        if (args.length < 1)
        {
            // The text lists the keys of the command map, which are the subcommand names
            // registered in the constructor.
            TextComponentString text = new TextComponentString(CommandBase.func_96333_a(this.getCommandMap().keySet()));

            if (Main.instance.getLicenseCount() > 0) {
                // An EntityPlayerMP gets the list inside a ConnectedMessage of type 1, sent
                // through Main.runNetworkChannel instead of as chat.
                if (sender instanceof EntityPlayerMP) {
                    ConnectedMessage message = new ConnectedMessage((EntityPlayerMP)sender);
                    message.setMessage(text);
                    message.setType(1);
                    Main.runNetworkChannel(t -> t.sendTo(message, (EntityPlayerMP)sender));
                } else if (sender instanceof EntityPlayer) {
                    // The key is looked up from the player's func_110124_au value and put into
                    // both links. The same key serves the plain link and the link with the flag
                    // set to true.
                    String key = Craft8x9WebServer.instance().findKey(((EntityPlayer) sender).func_110124_au());
                    sender.func_145747_a(text);
                    sender.func_145747_a(TextUtil.newChatWithLinks(Craft8x9WebServer.instance().getTeacherURL(null, ModConfig.port, false, key)));
                    // An empty line is sent between the first link and the optional second one.
                    sender.func_145747_a(new TextComponentString(""));
                    // The second link, with its flag set to true, is sent only when ServerUtils
                    // reports an SSH key.
                    if (ServerUtils.hasSSHKey()) {
                        sender.func_145747_a(TextUtil.newChatWithLinks(Craft8x9WebServer.instance().getTeacherURL(null, ModConfig.port, true, key)));
                    }
                }
            }
        }
        else
        {
            // The first argument must exactly match a key in the command map; there is no prefix
            // matching.
            final ICommand cmd = this.getCommandMap().get(args[0]);

            if (cmd == null)
            {
                throw new CommandException("commands.tree_base.invalid_cmd", new Object[] {args[0]});
            }
            else if (!cmd.func_184882_a(server, sender))
            {
                throw new CommandException("commands.generic.permission", new Object[0]);
            }
            else
            {
                // The subcommand receives the argument array only after CommandJsTree.shiftArgs
                // has processed it.
                cmd.func_184881_a(server, sender, CommandJsTree.shiftArgs(args));
            }
        }
    }
}
