/*
 * Picks the source the same way as the run command and evaluates it once for each manipulator that
 * ManipulatorsRepository returns for the player's UUID. Each call passes that manipulator to
 * evalScript. A player with no manipulators gets no evaluation and no message.
 */
package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.util.FileManager;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.StringUtils;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * ManipulatorRepositoryを用いたスクリプトエンジンの評価
 */
public class CommandJsRunAll extends CommandJsBase {

	final String usage = "commands.mc8x9.js.runall.usage";

	@Override
	public String func_71517_b() {
		return "runall";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		final EntityPlayer player = (EntityPlayer) sender;
		final UUID playerId = player.func_110124_au();
		String srcName = null;
		String src = null;
		String[] programArgs = null;

		// A first argument names a source file, and any further arguments become programArgs; for
		// example, ["walk", "3"] gives ["3"].
		if (args.length > 0) {
			srcName = args[0];
			src = FileManager.get().getSource(FileManager.get().getSourceFolder(playerId.toString()), srcName);
			if (args.length > 1) {
				programArgs = Arrays.copyOfRange(args, 1, args.length);
			}
		} else {
			src = CommandJsTree.getProgramSource(playerId);
		}

		// The emptiness check runs once, before the loop, so an empty source sends a single
		// message however many manipulators exist.
		if (StringUtils.func_151246_b(src)) {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.run.empty"));
			return;
		}

		// These final copies exist because the lambda can capture only effectively final locals,
		// and all three are reassigned above.
		final String fSrcName = srcName;
		final String fSrc = src;
		final String[] fProgramArgs = programArgs;
		// The same script text and arguments are passed to every manipulator, one call after
		// another.
		ManipulatorsRepository.forPlayer(player.func_110124_au()).forEach(manipulator -> {
			CommandJsTree.evalScript(player, manipulator, fSrcName, fSrc, fProgramArgs);
		});
	}
}
