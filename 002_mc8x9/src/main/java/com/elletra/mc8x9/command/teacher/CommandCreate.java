/*
 * Creates a classroom or a student in the current school, chosen by the first argument. Running it
 * with no school present, or with too few arguments, does nothing and sends no reply.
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
	@Override
	public String func_71517_b() {
		return "create";
	}

	final String usage = "commands.mc8x9.teacher.student.usage";

	public String func_71518_a(ICommandSender iCommandSender) {
		return usage;
	}

	/**
	 * The names go into a static list that is shared by every instance, and each construction
	 * appends them again.
	 */
	public CommandCreate() {
		_subCmds.add("class");
		_subCmds.add("student");
	}

	private static List<String> _subCmds = new ArrayList<>();

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		// The expected forms are "class <name>" and "student <classId> <studentId> <name>".
		if (args.length > 0) {
			EntityPlayer player = (EntityPlayer) sender;
			String subCmd = args[0];
			Main.instance.getSchool().ifPresent(school -> {
				if (subCmd.equals("class")) {
					// If the name is missing, nothing is created and no message is sent.
					if (args.length > 1) {
						String className = args[1];
						// The new id is the first number from the classroom count + 1 that no
						// classroom holds, so three classrooms give id "4". Every student the
						// school currently returns is added to it.
						Classroom classroom = new Classroom(school.newClassroomId());
						classroom.setName(className);
						classroom.addStudent(school.getStudents());
						school.createClassroom(classroom);
						sender.func_145747_a(new TextComponentString("Created classroom:" + className + " id=" + classroom.getId()));
					}
				} else if (subCmd.equals("student") && args.length > 3) {
					String classId = args[1];
					String studentId = args[2];
					String studentName = args[3];
					// The student is created only when a classroom with that id exists. Otherwise
					// the command does nothing and gives no feedback. The three null arguments
					// leave the remaining student fields unset.
					school.getClassroom(classId).ifPresent(classroom -> {
						school.createStudent(classId, studentId, studentName, null, null, null);
						sender.func_145747_a(new TextComponentString("Created student:" + studentName));
					});
				}
			});
		}
	}
}
