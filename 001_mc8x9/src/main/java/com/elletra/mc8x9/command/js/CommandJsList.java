/*
 * Prints the sending player's stored program from CommandJsTree, one numbered line per entry,
 * between a header and a footer. When there is no program, or it has no entries, an empty message
 * is sent instead.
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
 * プログラムを表示
 */
public class CommandJsList extends CommandJsBase {

	final String usage = "commands.mc8x9.js.list.usage";

	@Override
	public String func_71517_b() {
		return "list";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		final EntityPlayer player = (EntityPlayer) sender;
		final UUID playerId = player.func_110124_au();

		// A TreeMap keeps its keys in ascending order, so the lines print in line-number order
		// whatever order they were added in.
		final TreeMap<Integer, String> program = CommandJsTree.getProgram(playerId);
		// A null program and an empty program both count as empty.
		if (program == null || program.size() == 0) {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.list.empty"));
		} else {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.list.header"));
			for (Map.Entry<Integer, String> entry : program.entrySet()) {
				// %04d pads the key to four digits, so key 10 prints as "0010: ...". A key above
				// 9999 prints all of its digits.
				sender.func_145747_a(new TextComponentString(String.format("%04d", entry.getKey()) + ": " + entry.getValue()));
			}
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.list.footer"));
		}
	}
}
