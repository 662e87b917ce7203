/*
 * Shows or resets the sending player's score-block totals. With no arguments it prints a header
 * and then one line for each dye color whose score is above zero. "reset" clears the scores
 * through ScoreBlockUtil, and any other argument does nothing.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.util.ScoreBlockUtil;
import com.elletra.mc8x9.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandScore extends CommandClassroomBase {
	public CommandScore(){
		_subCmds.add("reset");
	}

	final String usage = "commands.mc8x9.teacher.score.usage";
	private static List<String> _subCmds = new ArrayList<>();


	@Override
	public String func_71517_b() {
		return "score";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer minecraftServer, ICommandSender sender, String[] args) throws CommandException {
		if(args.length == 0) {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.list.header"));
			// The loop walks all 16 dye colors in declaration order, and each color is passed to
			// ScoreBlockUtil as its func_176765_a value.
			for (int i = 0; i < 16; ++i) {
				EnumDyeColor color = EnumDyeColor.values()[i];
				int score = ScoreBlockUtil.getScore(((EntityPlayer)sender), color.func_176765_a());
				if(score > 0) {
					// The number is the zero-based index plus one, padded to two places, so index
					// 0 prints "No 1" and index 15 prints "No16".
					sender.func_145747_a(new TextComponentString(String.format("No%2d %s : %d", i + 1, color.func_176610_l(), score)));
				}
			}
		}else{
			String subCmd = args[0];
			if(subCmd.equals("reset")) {
				ScoreBlockUtil.resetScore(((EntityPlayer)sender));
			}
		}

	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos pos) {
		String key = TextUtil.combine(args);
		return _subCmds.stream().filter(s -> s.startsWith(key)).collect(Collectors.toList());
	}
}
