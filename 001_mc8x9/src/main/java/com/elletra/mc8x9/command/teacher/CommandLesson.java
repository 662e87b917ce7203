/*
 * Teacher command for the school's lessons. Its subcommands list lessons, fill in missing rewards,
 * and save or load the lesson data, each through Main.instance's school and only when one is
 * present. An unrecognized first argument gets a reply that no subcommand was given, while no
 * arguments at all does nothing.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Reward;
import com.elletra.mc8x9.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

public class CommandLesson extends CommandClassroomBase {
	public CommandLesson(){
		_subCmds.add("set");
		_subCmds.add("list");
		_subCmds.add("class");
	}

	final String usage = "commands.mc8x9.teacher.lesson.usage";
	private static List<String> _subCmds = new ArrayList<>();

	@Override
	public String func_71517_b() {
		return "lesson";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		if (args.length > 0) {
			// A non-player sender is accepted here and leaves player null.
			EntityPlayer player = sender instanceof EntityPlayer ? (EntityPlayer) sender : null;
			String subCmd = args[0];
			if (subCmd.equals("set")) {
				if (args.length > 1) {
					// Every lesson in the school is checked whatever id is given; the id only has
					// to be present.
					String lessonId = args[1];

					// give every lesson without a reward a default one
					Main.instance.getSchool().ifPresent( school -> {
						Lesson[] lessons = school.getLessons();
						for(int i = 0; i < lessons.length; i++) {
							if(lessons[i].getReward() == null){
								Reward reward = new Reward();
								reward.addBlock("crab_say");
								lessons[i].setReward(reward);
							}
						}
					});
				} else {
					sender.func_145747_a(new TextComponentString("Stage ID is not specified"));
				}
			} else if (subCmd.equals("del")) {
				if (args.length > 1) {
					String s = args[1];
				}
			} else if (subCmd.equals("list")) {

				Main.instance.getSchool().ifPresent( school -> {
					// With a stage id, only lessons whose getStageId equals it are listed; without
					// one, all lessons are. Each lesson prints as "<id> <name>" on its own line.
					String stageId = args.length > 1 ? args[1] : null;
					if(stageId != null) {
						Arrays.stream(school.getLessons())
								.filter(lesson -> lesson.getStageId().equals(stageId))
								.forEach(lesson -> sender.func_145747_a(new TextComponentString(String.format("%s %s", lesson.getId(), lesson.getName()))));
					}else{
						Arrays.stream(school.getLessons()).forEach(lesson -> sender.func_145747_a(new TextComponentString(String.format("%s %s",lesson.getId(), lesson.getName()))));
					}
				});
			} else if (subCmd.equals("class")) {
				if (args.length > 2) {
					String classId = args[1];
					String s = args[2];
				}
			} else if (subCmd.equals("save")) {
				Main.instance.getSchool().ifPresent( school -> {
					school.saveLessons();
				});
			} else if (subCmd.equals("load")) {
				Main.instance.getSchool().ifPresent( school -> {
					school.loadLessons();
				});
			}else{
				sender.func_145747_a(new TextComponentString("Subcommand is not specified"));

			}
		}
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos pos) {
		// Completion filters the shared subcommand list to names that start with the key
		// TextUtil.combine builds from the typed arguments, and returns an empty list when none
		// match.
		String key = TextUtil.combine(args);
		return _subCmds.stream().filter(s -> s.startsWith(key)).collect(Collectors.toList());
	}
}
