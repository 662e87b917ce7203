/*
 * Teacher command for stages. "create <id>" passes the player and id to the world manager's
 * makeStage. "import" converts the school's lessons from a starting position to a spawnpoint index
 * in their stage, then saves lessons and stages. Lessons whose editor is set to something other
 * than "none" get a usedBlock clear condition and a spawnpoint. The rest get fixed stage and
 * spawnpoint values and a watchedVideo condition.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.classroom.ClearCondition;
import com.elletra.mc8x9.classroom.ConditionType;
import com.elletra.mc8x9.classroom.Position;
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

public class CommandStage extends CommandClassroomBase {
	public CommandStage(){
		// _subCmds is static, so it is cleared before the names are added.
		_subCmds.clear();
		_subCmds.add("create");
		_subCmds.add("import");
	}

	final String usage = "commands.mc8x9.teacher.stage.usage";
	private static List<String> _subCmds = new ArrayList<>();

	@Override
	public String func_71517_b() {
		return "stage";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		if (args.length > 0) {
			String subCmd = args[0];
			if (subCmd.equals("del")) {
				if (args.length > 1) {
					String s = args[1];
				}
			} else if (subCmd.equals("test")) {
			} else if (subCmd.equals("create")) {
				if (args.length > 1) {
					String stageId = args[1];
					// The success message is sent as soon as makeStage returns.
					Main.instance.getWorldManager().makeStage(((EntityPlayer)sender), stageId);
					sender.func_145747_a(new TextComponentString("Creation stage sucseeded"));
				} else {
					sender.func_145747_a(new TextComponentString("Stage ID is not specified"));
				}
			} else if (subCmd.equals("import")) {
				Main.instance.getSchool().ifPresent( school -> {
					Arrays.stream(school.getLessons()).forEach( lesson -> {
								// editor set and not "none": classroom lesson, move its starting position into the stage spawnpoints
								if(lesson.getEditor() != null && !lesson.getEditor().equals("none")){
									// A lesson with an editor but no starting position is left
									// unchanged.
									if(lesson.getStartingPosition() != null) {
										// The clear condition is applied before the stage lookup;
										// the starting position is cleared only when a stage has this id.
										lesson.setClearCondition(new ClearCondition(ConditionType.usedBlock));
										Position position = lesson.getStartingPosition();
										school.getStage(lesson.getStageId()).ifPresent( stage -> {
											lesson.setStartingPosition(null);
											if(stage.getSpawnpoints() != null){
												// find same position
												boolean isMatch = false;
												// The first spawnpoint whose getPosition equals the
												// lesson's is reused: its index becomes the lesson's
												// spawnpoint and the array is left as it is.
												for(int i = 0; i < stage.getSpawnpoints().length; i++){
													Position p = stage.getSpawnpoint(i);
													if(p.getPosition().equals(position.getPosition())){
														lesson.setSpawnPoint(i);
														isMatch = true;
														break;
													}
												}
												// On no match, a copy one slot longer takes the
												// position at its end. With two existing spawnpoints
												// the new array has three, and the lesson gets index
												// 2.
												if(!isMatch)
												{
													//append position
													Position[] positions = Arrays.copyOf(stage.getSpawnpoints(), stage.getSpawnpoints().length+1);
													positions[positions.length-1] = position;
													stage.setSpawnpoints(positions);
													lesson.setSpawnPoint(positions.length-1);
												}
											}
											// create new spawnpoints by original position
											else
											{
												Position[] positions = new Position[1];
												positions[0] = position;
												stage.setSpawnpoints(positions);
												lesson.setSpawnPoint(0);
											}
										});
									}
								}
								// otherwise teacher mode lesson: set default parameters
								else{
									// These lessons get stage id "-1", spawnpoint -1 and a
									// watchedVideo clear condition whatever their earlier values
									// were, and any starting position they hold is kept.
									lesson.setStageId("-1");
									lesson.setSpawnPoint(-1);
									lesson.setClearCondition(new ClearCondition(ConditionType.watchedVideo));
								}
							}

					);
					// Lessons and stages are each saved once after the loop, so all lesson changes
					// and appended spawnpoints are written together.
					school.saveLessons();
					school.saveStages();
					sender.func_145747_a(new TextComponentString("legacy stage data imported"));
			 });

			}else{
				sender.func_145747_a(new TextComponentString("Subcommand is not specified"));

			}
		}
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos pos) {
		// Same prefix completion as the other teacher commands, over "create" and "import".
		String key = TextUtil.combine(args);
		return _subCmds.stream().filter(s -> s.startsWith(key)).collect(Collectors.toList());
	}
}
