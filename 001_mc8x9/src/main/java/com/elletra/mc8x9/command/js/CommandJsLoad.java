package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.util.TextUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * 1行ごとにJSファイルを読み込む
 */
public class CommandJsLoad extends CommandJsBase {

	final String usage = "commands.mc8x9.js.loadAll.usage";

	@Override
	public String func_71517_b() {
		return "load";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		if (args.length < 1) {
			throw new WrongUsageException(usage, new Object[0]);
		} else {
			final EntityPlayer player = (EntityPlayer) sender;
			String fname = args[0];
			// ".js" is added only when it appears nowhere in the name. "prog" becomes "prog.js",
			// while "a.js.bak" stays as it is.
			if (fname.lastIndexOf(".js") == -1) {
				fname = fname + ".js";
			}
			final UUID playerId = player.func_110124_au();
			final File sourceFolder = FileManager.get().getSourceFolder(playerId.toString());
			final File file = new File(sourceFolder, fname);
			// A file outside the folder, or a missing file, ends the command with no message.
			if (isInsideFolder(sourceFolder, file) && file.exists()) {
				TreeMap<Integer, String> program = CommandJsTree.getProgram(playerId);
				if (program == null) {
					program = new TreeMap<>();
					CommandJsTree.putProgram(playerId, program);
				} else {
					// The map is cleared before reading, so a read that fails partway leaves only
					// the lines read up to that point.
					program.clear();
				}

				FileReader fr = null;
				BufferedReader br = null;
				try {
					fr = new FileReader(file);
					br = new BufferedReader(fr);
					// The first line gets key 10, the second 20 and the third 30, the same spacing
					// that renum produces.
					int number = 10;
					String line;
					while ((line = br.readLine()) != null) {
						program.put(number, line);
						number += 10;
					}
					// The finish message is sent only after the whole file has been read. Read
					// failures are only printed as stack traces.
					sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.load.finish"));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					try {
						if (br != null) {
							br.close();
						}
						if (fr != null) {
							fr.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links. The trailing separator stops a sibling folder such
	 * as "src2" from matching the base "src/". If either path cannot be resolved, the result is
	 * false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			final String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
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
