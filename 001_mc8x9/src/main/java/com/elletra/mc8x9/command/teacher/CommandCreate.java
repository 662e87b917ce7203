/*
 * Creates classrooms and students in the school held by Main.instance. "create class <name>"
 * builds a classroom with a fresh id, fills it with the school's students and registers it.
 * "create student <classId> <studentId> <name>" adds a student to an existing classroom. Missing
 * arguments, an absent school or an unknown class id end the command without a message.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.classroom.Classroom;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandCreate extends CommandClassroomBase {
	public CommandCreate(){
		_subCmds.add("class");
		_subCmds.add("student");
	}

	final String usage = "commands.mc8x9.teacher.student.usage";
	private static List<String> _subCmds = new ArrayList<>();

	@Override
	public String func_71517_b() {
		return "create";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		if (args.length > 0) {
			// The sender must be a player, and the cast runs before any subcommand is checked.
			EntityPlayer player = (EntityPlayer) sender;
			String subCmd = args[0];
			Main.instance.getSchool().ifPresent( school -> {
				if (subCmd.equals("class")) {
					if (args.length > 1) {
						String className = args[1];
						// The id is the first number from the classroom count plus one that no
						// classroom holds, for example 3 classrooms give id "4".
						Classroom classroom = new Classroom(school.newClassroomId());
						classroom.setName(className);
						classroom.addStudent(school.getStudents());
						school.addClassroom(classroom);
						sender.func_145747_a(new TextComponentString("Created classroom:" + className + " id=" + classroom.getId()));
					}
				} else if (subCmd.equals("student")){
					if (args.length > 3) {
						String classId = args[1];
						String studentId = args[2];
						String studentName = args[3];
						// The classroom lookup only decides whether the call happens. addStudents
						// receives the raw class id, and its last three values are passed as null.
						school.getClassroom(classId).ifPresent( classroom1 -> {
							school.addStudents(classId, studentId, studentName, null, null,null);
							sender.func_145747_a(new TextComponentString("Created student:" + studentName));
						});
					}
				}
			});
		}
	}
}
