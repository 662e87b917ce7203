/*
 * Lists the files in the sending player's source folder, which FileManager finds by the player's
 * UUID string. After a header line, each entry shows its name, last-modified time and size in
 * bytes. If the folder does not exist, a missing message is sent instead.
 */
package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * jsファイルを表示
 */
public class CommandJsFiles extends CommandJsBase {

	final String usage = "commands.mc8x9.js.files.usage";

	@Override
	public String func_71517_b() {
		return "files";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		final EntityPlayer player = (EntityPlayer) sender;
		final UUID playerId = player.func_110124_au();
		final File sourceFolder = FileManager.get().getSourceFolder(playerId.toString());
		if (sourceFolder.exists()) {
			// The time pattern puts the year first and uses a 24-hour clock.
			final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.files.header"));
			// Entries come in the order listFiles returns them, without sorting or filtering, so
			// subfolders appear too.
			for (File file : sourceFolder.listFiles()) {
				// The plain text is used as the translation key, so a line reads, for example,
				// "a.js, <time>, 120 bytes".
				sender.func_145747_a(new TextComponentTranslation(file.getName() + ", "
						+ dateTimeFormat.format(new Date(file.lastModified())) + ", " + file.length() + " bytes"));
			}
		} else {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.files.missing"));
		}
	}
}
