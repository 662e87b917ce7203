/*
 * Renumbers the player's stored program to 10, 20, 30 and so on, keeping the existing key order.
 * Each line is printed with its new number between a header and a footer, and then the stored map
 * is replaced. It reuses the list command's empty, header and footer messages.
 */
package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * 行番号を10刻みに振り直して表示
 */
public class CommandJsRenum extends CommandJsBase {

	final String usage = "commands.mc8x9.js.renum.usage";

	@Override
	public String func_71517_b() {
		return "renum";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		final EntityPlayer player = (EntityPlayer) sender;
		final UUID playerId = player.func_110124_au();

		final TreeMap<Integer, String> program = CommandJsTree.getProgram(playerId);
		// When the program is empty, nothing is stored or replaced.
		if (program == null || program.size() == 0) {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.list.empty"));
		} else {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.list.header"));
			// For example, the keys 10, 15 and 40 become 10, 20 and 30.
			int lineNumber = 10;
			// A separate map is built because putting new keys into the TreeMap while iterating
			// over it would throw ConcurrentModificationException. putProgram swaps the new map in
			// only after all the output.
			final TreeMap<Integer, String> newProgram = new TreeMap<>();
			for (Map.Entry<Integer, String> entry : program.entrySet()) {
				final String line = entry.getValue();
				newProgram.put(lineNumber, line);
				sender.func_145747_a(new TextComponentString(String.format("%04d", lineNumber) + ": " + line));
				lineNumber += 10;
			}
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.list.footer"));
			CommandJsTree.putProgram(playerId, newProgram);
		}
	}
}
