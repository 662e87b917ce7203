/*
 * Registers the teacher /classroom subcommands and routes each call by its first argument, with a
 * reserved init word that seeds the first classroom with trial students. With no arguments it
 * reports the subcommand names: an EntityPlayerMP sender gets them in a ConnectedMessage, and any
 * other EntityPlayer gets chat lines plus teacher URL links. Subcommands receive the argument
 * array with its first word removed by CommandJsTree.shiftArgs.
 */
package com.elletra.mc8x9.command;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.Student;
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

public class CommandClassroomTree extends CommandTreeBase {

	public CommandClassroomTree() {
		addSubcommand(new CommandWorldLock());
		addSubcommand(new CommandScore());
		addSubcommand(new CommandStage());
		addSubcommand(new CommandLesson());
		addSubcommand(new CommandStudent());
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
	public String func_71518_a(ICommandSender par1ICommandSender) {
        return "commands.mc8x9.teacher.usage";
	}

	/**
	 * Builds a new list each call that holds only the subcommands whose func_184882_a accepts this
	 * sender, then sorts it by the commands' natural ordering.
	 */
	@Override
	public List<ICommand> getSortedPossibleCommands(ICommandSender sender, MinecraftServer server) {
        List<ICommand> commands = getSubCommands().stream().filter(
        		command -> command.func_184882_a(server, sender))
                .collect(Collectors.toList());
        Collections.sort(commands);
        return commands;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		if( args.length < 1) {
			TextComponentString text = new TextComponentString(func_96333_a(getCommandMap().keySet()));
			// EntityPlayerMP is itself an EntityPlayer, so this test must come first. The else
			// branch below only sees other kinds of EntityPlayer, and senders that are not players
			// get no reply.
			if (sender instanceof EntityPlayerMP) {
				ConnectedMessage message = new ConnectedMessage((EntityPlayerMP)sender);
				message.setMessage(text);
				message.setType(1);
				Main.INSTANCE.sendTo(message, (EntityPlayerMP)sender);
			} else if( sender instanceof EntityPlayer) {
				String key = WorldStorage.get(sender.func_130014_f_()).getPlayerKey(((EntityPlayer)sender).func_110124_au());
				sender.func_145747_a(text);
				sender.func_145747_a(TextUtil.newChatWithLinks(Craft8x9WebServer.instance().getTeacherURL(null, ModConfig.port, false, key)));
				sender.func_145747_a(new TextComponentString(""));
				// A second link, built with true instead of false, is added only when
				// ServerUtils.hasSSHKey reports a key.
				if( ServerUtils.hasSSHKey() ) {
					sender.func_145747_a(TextUtil.newChatWithLinks(Craft8x9WebServer.instance().getTeacherURL(null, ModConfig.port, true, key)));
				}
			}
		} else {
			// init is checked before the command map, so a subcommand registered under that name
			// would never be reached.
			if( args[0].equals("init")) {
				init();
			} else {
				ICommand cmd = getCommandMap().get(args[0]);
				if(cmd == null) {
					throw new CommandException("commands.tree_base.invalid_cmd", args[0]);
				} else {
					// A known subcommand that refuses this sender through func_184882_a raises the
					// generic permission error instead of running.
					if (!cmd.func_184882_a(server, sender)) {
						throw new CommandException("commands.generic.permission");
					} else{
						cmd.func_184881_a(server, sender, CommandJsTree.shiftArgs(args));
					}
				}
			}
		}
	}

	/**
	 * Acts only when a school is present and has at least one classroom, and the students go into
	 * the first classroom. A second call adds nothing, because ids the school already knows are
	 * skipped.
	 */
	private void init() {
		Main.instance.getSchool().ifPresent((school) -> {
			if( school.getClassrooms().length > 0) {
				// TODO: 防衛コード
				Classroom classroom = school.getClassrooms()[0];
				for( int i = 1; i <= 30; i++) {
					// For i = 7 this gives the id mktrial007 and the name 研修用07, so the ids run
					// from mktrial001 to mktrial030.
					String id = String.format("mktrial%03d", i);
					String name = String.format("研修用%02d", i);
					Optional<Student> student = school.getStudent(id);
					if( !student.isPresent()) {
						school.addStudents(classroom.getId(), id, name, null, null, null);
					}
				}
				// Both saves run even when every trial id already existed.
				school.saveStudents();
				school.saveClassrooms();
			}
		});
	}
}
