/*
 * Registers six teacher subcommands under the name "classroom" and routes calls to them. With no
 * arguments, it sends the sender the list of subcommand names, and players also receive teacher
 * web URLs. The literal "init" adds 30 practice students to the first classroom. Any other first
 * argument is looked up in the command map, checked with func_184882_a, and run with the remaining
 * arguments.
 */
package com.elletra.mc8x9.command;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.command.teacher.CommandDatabase;
import com.elletra.mc8x9.command.teacher.CommandLesson;
import com.elletra.mc8x9.command.teacher.CommandScore;
import com.elletra.mc8x9.command.teacher.CommandStage;
import com.elletra.mc8x9.command.teacher.CommandStudent;
import com.elletra.mc8x9.command.teacher.CommandWorldLock;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.database.WorldStorage;
import com.elletra.mc8x9.messages.ConnectedMessage;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.util.ServerUtils;
import com.elletra.mc8x9.util.TextUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.server.command.CommandTreeBase;

/**
 * Command tree for the teacher's classroom subcommands.
 */
public class CommandClassroomTree extends CommandTreeBase
{
	public CommandClassroomTree()
	{
		this.addSubcommand(new CommandWorldLock());
		this.addSubcommand(new CommandScore());
		this.addSubcommand(new CommandStage());
		this.addSubcommand(new CommandLesson());
		this.addSubcommand(new CommandStudent());
		this.addSubcommand(new CommandDatabase());
	}

	@Override
	public int func_82362_a()
	{
		return 2;
	}

	@Override
	public String func_71517_b()
	{
		return "classroom";
	}

	@Override
	public String func_71518_a(ICommandSender sender)
	{
		return "commands.mc8x9.teacher.usage";
	}

	public List<ICommand> getSortedPossibleCommands(ICommandSender sender, MinecraftServer server)
	{
		// Only subcommands whose func_184882_a accepts this sender are kept. They are then sorted
		// in ICommand's natural order.
		List<ICommand> commands = getSubCommands().stream()
			.filter((command) -> command.func_184882_a(server, sender))
			.collect(Collectors.toList());
		Collections.sort(commands);
		return commands;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
	{
		// EntityPlayerMP is a subclass of EntityPlayer, so the else-if branch handles only other
		// EntityPlayer senders. Senders that are not players get no reply.
		if (args.length < 1)
		{
			TextComponentString text = new TextComponentString(func_96333_a(this.getCommandMap().keySet()));

			if (sender instanceof EntityPlayerMP)
			{
			    // Server-side players get the name list as a ConnectedMessage with type 1, sent
			    // over the network channel instead of as chat.
			    ConnectedMessage message = new ConnectedMessage((EntityPlayerMP)sender);
                message.setMessage(text);
                message.setType(1);
                Main.runNetworkChannel((t) -> t.sendTo(message, (EntityPlayerMP)sender));
			}
			else if (sender instanceof EntityPlayer)
			{
			    // The per-player key from WorldStorage is put into each teacher URL. A blank line
			    // follows, and the second URL, built with true, is sent only when
			    // ServerUtils.hasSSHKey() is true.
			    String key = WorldStorage.get(sender.func_130014_f_()).getPlayerKey(((EntityPlayer)sender).func_110124_au());
				sender.func_145747_a(text);
				sender.func_145747_a(TextUtil.newChatWithLinks(
				    Craft8x9WebServer.instance().getTeacherURL(null, ModConfig.port, false, key)
				));
				sender.func_145747_a(new TextComponentString(""));

				if (ServerUtils.hasSSHKey())
				{
					sender.func_145747_a(TextUtil.newChatWithLinks(
					    Craft8x9WebServer.instance().getTeacherURL(null, ModConfig.port, true, key)
					));
				}
			}
		}
		else if (args[0].equals("init"))
        {
            // "init" is checked before the command map is, so it wins over any subcommand
            // registered under that name.
            this.init();
        }
		else
		{
			// An unknown name raises commands.tree_base.invalid_cmd, and a refused sender raises
			// commands.generic.permission. Otherwise the subcommand runs with args as shifted by
			// CommandJsTree.shiftArgs.
			ICommand cmd = this.getCommandMap().get(args[0]);

			if (cmd == null)
			{
				throw new CommandException("commands.tree_base.invalid_cmd", new Object[]{args[0]});
			}

			if (!cmd.func_184882_a(server, sender))
			{
				throw new CommandException("commands.generic.permission", new Object[0]);
			}

			cmd.func_184881_a(server, sender, CommandJsTree.shiftArgs(args));
		}
	}

	// 最初の教室に研修用の生徒 30 人を作成する (既存の生徒はそのまま)
	private void init() {
        // Nothing happens if there is no school or it has no classrooms. Ids run from mktrial001
        // to mktrial030 and names from 研修用01 to 研修用30, so running it again creates only ids that
        // getStudent can't find. All are added to the first classroom, with the last three
        // createStudent arguments set to null.
        Main.instance.getSchool().ifPresent((school) -> {
            if (school.getClassrooms().length > 0) {
                var classroom = school.getClassrooms()[0];
                for (int i = 1; i <= 30; i++) {
                    String id = String.format("mktrial%03d", i);
                    String name = String.format("研修用%02d", i);
                    Optional<Student> student = school.getStudent(id);
                    if (!student.isPresent()) {
                        school.createStudent(classroom.getId(), id, name, null, null, null);
                    }
                }
            }
        });
    }
}
