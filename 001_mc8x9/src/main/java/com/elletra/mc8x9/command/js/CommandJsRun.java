/*
 * Evaluates JavaScript for the sending player through CommandJsTree.evalScript. With arguments,
 * the first names a source that FileManager reads from the player's source folder, and the rest
 * become program arguments. Without arguments, the source of the stored line-numbered program is
 * used. If StringUtils.func_151246_b holds for the source, an empty message is sent and nothing
 * runs. Tab completion lists the names of files in the source folder.
 */
package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.util.TextUtil;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.StringUtils;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * スクリプトエンジンの評価
 */
public class CommandJsRun extends CommandJsBase {

	final String usage = "commands.mc8x9.js.run.usage";

	@Override
	public String func_71517_b() {
		return "run";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		final EntityPlayer player = (EntityPlayer) sender;
		final UUID playerId = player.func_110124_au();

		// srcName stays null when the stored program is run, and programArgs stays null unless a
		// second argument exists.
		String srcName = null;
		String src = null;
		String[] programArgs = null;

		if (args.length > 0) {
			srcName = args[0];
			src = FileManager.get().getSource(FileManager.get().getSourceFolder(playerId.toString()), srcName);
			if (args.length > 1) {
				// For example, the args ["walk", "3", "up"] give srcName "walk" and programArgs
				// ["3", "up"].
				programArgs = Arrays.copyOfRange(args, 1, args.length);
			}
		} else {
			src = CommandJsTree.getProgramSource(playerId);
		}

		if (StringUtils.func_151246_b(src)) {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.run.empty"));
			return;
		}

		// This overload takes no manipulator, unlike the one runall calls.
		CommandJsTree.evalScript(player, srcName, src, programArgs);
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
			@Nullable BlockPos pos) {
		final EntityPlayer entityPlayer = (EntityPlayer) sender;
		final UUID uuid = entityPlayer.func_110124_au();

		// Completion lists the names of files in the player's source folder that FileManager
		// returns for the joined arguments.
		return FileManager.get().getFiles(
				FileManager.get().getSourceFolder(uuid.toString()),
				TextUtil.combine(args)).stream()
			.map(file -> file.getName())
			.collect(Collectors.toList());
	}
}
