/*
 * Keeps a line-numbered script for each player in memory and edits it through /js: a numeric first
 * argument sets that line, and any other word runs a subcommand on the remaining arguments. The
 * static programs map is shared with the subcommands through getProgram, putProgram and
 * clearProgram. getProgramSource joins the lines in ascending number order. evalScript finds the
 * crab the player is looking at and runs source on it, sending chat output through ChatLogger.
 */
package com.elletra.mc8x9.command;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.command.js.CommandJsClear;
import com.elletra.mc8x9.command.js.CommandJsEval;
import com.elletra.mc8x9.command.js.CommandJsFiles;
import com.elletra.mc8x9.command.js.CommandJsHelp;
import com.elletra.mc8x9.command.js.CommandJsList;
import com.elletra.mc8x9.command.js.CommandJsLoad;
import com.elletra.mc8x9.command.js.CommandJsRenum;
import com.elletra.mc8x9.command.js.CommandJsRun;
import com.elletra.mc8x9.command.js.CommandJsRunAll;
import com.elletra.mc8x9.command.js.CommandJsSave;
import com.elletra.mc8x9.command.js.CommandJsShort;
import com.elletra.mc8x9.command.js.CommandJsStop;
import com.elletra.mc8x9.command.js.CommandJsStopAll;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.database.WorldStorage;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.EvalScriptEventCallbacks;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.messages.ConnectedMessage;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.TextUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.server.command.CommandTreeBase;

/**
 * 行番号付きのScripted Crabを自前でサポートする
 *
 */
public class CommandJsTree extends CommandTreeBase {

	/**
	 * Keyed by player UUID. Each TreeMap maps a line number to its text, and its key order is the
	 * order in which lines are joined into source.
	 */
	public static final Map<UUID, TreeMap<Integer, String>> programs = new ConcurrentHashMap<UUID, TreeMap<Integer, String>>();
	public static String delimiter = System.getProperty("line.separator");

	@Nullable
	public static TreeMap<Integer, String> getProgram(UUID playerId) {
		return programs.get(playerId);
	}


	/**
	 * Returns null when the player has no program or an empty one. Otherwise the lines are joined
	 * with delimiter and no trailing separator, e.g. {10:a, 20:b} gives a, separator, b.
	 */
	public static String getProgramSource(UUID playerId) {
		StringBuilder source = new StringBuilder();
		TreeMap<Integer, String> program = getProgram(playerId);
		if( program == null || program.size() == 0) {
			return null;
		}
		boolean first = true;
		for( String line : program.values()) {
			if( !first) {
				source.append(delimiter);
			}
			first = false;
			source.append(line);
		}
		return source.toString();
	}

	/**
	 * Drops any earlier program for the player and stores the given map itself, which later edits
	 * then change in place.
	 */
	public static void putProgram(UUID playerId, TreeMap<Integer, String> program) {
		clearProgram(playerId);
		programs.put(playerId, program);
	}

	public static void putProgram(UUID playerId, String source) {
		TreeMap<Integer, String> program = new TreeMap<>();
		BufferedReader br = new BufferedReader(new StringReader(source));
		try {
			String line;
			int index = 10;
			while ((line = br.readLine()) != null) {
				program.put(index, line);
				index += 10;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Because this runs in finally, the program is stored even after the catch returns, so
			// lines read before an IOException are kept.
			putProgram(playerId, program);
		}
	}

	/**
	 * Removing a player that has no program does nothing.
	 */
	public static void clearProgram(UUID playerId) {
		if( programs.containsKey(playerId)) {
			programs.remove(playerId);
		}
	}

	/**
	 * Returns true only when a running script was interrupted. A null manipulator, or one with no
	 * running script, returns false; a null sender only skips the chat notice.
	 */
	public static boolean stopScript(ICommandSender sender, BlockManipulator manipulator) {
		if( manipulator != null && manipulator.isScriptRunning()) {
			manipulator.interruptScript();
			if( sender != null) {
				sender.func_145747_a(new TextComponentString("Interrupted the script of "+ manipulator.getNameRaw()));
			}
			return true;
		}
		return false;
	}

	/**
	 * Sends each log level to the sender's chat as a translation with msg as its argument; log
	 * uses the same js.messages.debug key as debug.
	 */
	public static class ChatLogger implements ILog {
		ICommandSender sender;

		ChatLogger(ICommandSender sender) {
			this.sender = sender;
		}

		@Override
		public void debug(String msg) {
			sender.func_145747_a(new TextComponentTranslation("js.messages.debug", msg));
		}

		@Override
		public void log(String msg) {
			sender.func_145747_a(new TextComponentTranslation("js.messages.debug", msg));
		}

		@Override
		public void error(String msg) {
			sender.func_145747_a(new TextComponentTranslation("js.messages.error", msg));
		}

		@Override
		public void info(String msg) {
			sender.func_145747_a(new TextComponentTranslation("js.messages.info", msg));
		}

		@Override
		public void crab(String msg) {
			sender.func_145747_a(new TextComponentTranslation("js.messages.crab", msg));
		}
	}

	/**
	 * A null player is allowed: no ChatLogger is made, the manipulator's owner id is used as the
	 * caller id, and failures are not reported. A null pgName becomes an empty program name.
	 */
	public static void evalScript(EntityPlayer player, BlockManipulator manipulator, String pgName, String source, String[] args) {
		ChatLogger chatLogger = player != null ? new ChatLogger(player) : null;
		String programName = (pgName != null ? pgName : "");
		EvalScriptEventCallbacks callbacks = new EvalScriptEventCallbacks(
				player != null ? player.func_110124_au().toString() : manipulator.getOwnerId().toString(),
				manipulator.getUniqueId().toString(), programName, source, source, args, manipulator, chatLogger);
		boolean scriptRun = manipulator.evalScript(manipulator.getOwnerId().toString(), source, null, null , "/", programName, args, chatLogger, callbacks);
		// When manipulator.evalScript returns false, only a non-null player is told, with
		// js.messages.runerror.
		if( !scriptRun && player != null) {
			player.func_145747_a(new TextComponentTranslation("js.messages.runerror"));
		}
	}

	/**
	 * Raycasts from the player with a reach of 30.0. No hit, or a hit block with no manipulator
	 * registered there, gives js.messages.targeterror.
	 */
	public static void evalScript(EntityPlayer player, String programName, String source, String[] args) {
		// 視線からJsCrabを探す
		RayTraceResult rayTraceResult = HakkunUtil.raycast(player, 30.0);
		if (rayTraceResult == null) {
			if( player != null) {
				player.func_145747_a(new TextComponentTranslation("js.messages.targeterror"));
			}
			return;
		}
		BlockPos target = rayTraceResult.func_178782_a();
		// A hit without a block position ends the call with no message.
		if( target != null) {
			BlockManipulator manipulator = (BlockManipulator)ManipulatorsRepository.get(target).orElse(null);
			if( manipulator == null) {
				if( player != null) {
					player.func_145747_a(new TextComponentTranslation("js.messages.targeterror"));
				}
				return;
			}
			// A player that canUseable rejects gets js.message.thisissecure, and the script does
			// not run.
			if (manipulator.canUseable(player)) {
				evalScript(player, manipulator, programName, source, args);
			} else {
				player.func_145747_a(new TextComponentTranslation("js.message.thisissecure"));
			}
		}
	}

	/**
	 * CommandJsHelp is the only subcommand constructed with this tree instance.
	 */
	public CommandJsTree() {
		addSubcommand(new CommandJsHelp(this));
		addSubcommand(new CommandJsList());
		addSubcommand(new CommandJsClear());
		addSubcommand(new CommandJsFiles());
		addSubcommand(new CommandJsSave());
		addSubcommand(new CommandJsLoad());
		addSubcommand(new CommandJsStop());
		addSubcommand(new CommandJsStopAll());
		addSubcommand(new CommandJsEval());

		addSubcommand(new CommandJsRun());
		addSubcommand(new CommandJsRunAll());
		addSubcommand(new CommandJsRenum());
		addSubcommand(new CommandJsShort());
	}

	@Override
    public int func_82362_a()
    {
        return 0;
    }

	/**
	 * Only EntityPlayer senders may use /js, which is what the unchecked casts in getLine and
	 * editLine depend on.
	 */
	@Override
	public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
		if (!(sender instanceof EntityPlayer)) {
			return false;
		}
		return true;
	}

    @Override
    public String func_71517_b()
    {
        return "js";
    }

	@Override
	public String func_71518_a(ICommandSender par1ICommandSender) {
		return "commands.mc8x9.js.usage";
	}

	@Override
	public List<ICommand> getSortedPossibleCommands(ICommandSender sender, MinecraftServer server) {
        List<ICommand> commands = getSubCommands().stream().filter(
        		command -> command.func_184882_a(server, sender))
                .collect(Collectors.toList());
        Collections.sort(commands);
        return commands;
	}

	/**
	 * Returns null when the player has no program or has no line with that number.
	 */
	private String getLine(ICommandSender sender, int lineNumber) {
		EntityPlayer player = (EntityPlayer)sender;
		UUID playerId = player.func_110124_au();
		TreeMap<Integer, String> program = getProgram(playerId);
		return program != null ? program.get(lineNumber) : null;
	}

	private void editLine(ICommandSender sender, int lineNumber, String source) throws CommandException {
		EntityPlayer player = (EntityPlayer)sender;
		UUID playerId = player.func_110124_au();
		TreeMap<Integer, String> program = getProgram(playerId);
		if( program == null) {
			program = new TreeMap<>();
			putProgram(playerId, program);
		}
		program.remove(lineNumber);
		program.put(lineNumber, source);
		sender.func_145747_a(
				new TextComponentString(String.format("%04d", lineNumber) + ": " + source));
	}

	/**
	 * Joins the arguments from index 1 onward with single spaces, dropping the line number:
	 * ["20","move","up"] gives "move up". A lone number gives an empty string, which is then
	 * stored as an empty line.
	 */
	public String combine(String[] args) {
		// Combine all args to single string without command name.
		StringBuilder buf = new StringBuilder();
		for (int i = 1; i < args.length; i += 1) {
			if (buf.length() > 0) {
				buf.append(" ");
			}
			buf.append(args[i]);
		}
		return buf.toString();
	}

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		if( args.length < 1) {
			// Lists the subcommand names plus a hint that a line number is also accepted.
			TextComponentString text = new TextComponentString(func_96333_a(getCommandMap().keySet()) + ", [line number]");
			if (sender instanceof EntityPlayerMP) {
				// Unlike the classroom tree, this message is sent without setType.
				ConnectedMessage message = new ConnectedMessage((EntityPlayerMP)sender);
				message.setMessage(text);
				Main.INSTANCE.sendTo(message, (EntityPlayerMP)sender);
			} else if( sender instanceof EntityPlayer) {
				String key = WorldStorage.get(sender.func_130014_f_()).getPlayerKey(((EntityPlayer)sender).func_110124_au());
				sender.func_145747_a(text);
				sender.func_145747_a(new TextComponentTranslation("js.messages.editor"));
				sender.func_145747_a(TextUtil.newChatWithLinks(Main.instance.getWebServer().getHakkunEditorURL(null, ModConfig.port, false, key)));
				sender.func_145747_a(new TextComponentString(""));
			}
		} else {
			// A first argument for which HakkunUtil.getNumber gives anything other than -1 is
			// treated as a line number, so line edits take priority over subcommand names.
			int lineNumber = HakkunUtil.getNumber(args[0]);
			if( lineNumber != -1) {
				editLine(sender, lineNumber, combine(args));
			} else {
				ICommand cmd = getCommandMap().get(args[0]);
				if(cmd == null) {
					throw new CommandException("commands.tree_base.invalid_cmd", args[0]);
				} else {
					if (!cmd.func_184882_a(server, sender)) {
						throw new CommandException("commands.generic.permission");
					} else{
						cmd.func_184881_a(server, sender, shiftArgs(args));
					}
				}
			}
		}
    }

	/**
	 * Null or empty input gives an empty array; otherwise the first element is dropped, e.g.
	 * ["run","a"] becomes ["a"].
	 */
	public static String[] shiftArgs(String[] args) {
		// Skip first argument and returns shifted array.
		if( args == null || args.length == 0) {
			return new String[0];
		}
		String[] result = new String[args.length - 1];
		System.arraycopy(args, 1, result, 0, result.length);
		return result;
	}

	@Override
	@Nullable
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
			@Nullable BlockPos targetPos) {

		// For the first word, offers the names of the subcommands this sender may use, sorted in
		// natural order and passed with args to func_175762_a.
		if (args.length == 1) {
			List<String> keys = new ArrayList<String>();
			for (ICommand c : getCommandMap().values()) {
				if (c.func_184882_a(server, sender)) {
					keys.add(c.func_71517_b());
				}
			}
			Collections.sort(keys, null);
			return func_175762_a(args, keys);
		}
		int lineNumber = HakkunUtil.getNumber(args[0]);
		// After a line number, the only suggestion is that line's current text; a line that does
		// not exist gives none.
		if( lineNumber != -1) {
			List<String> keys = new ArrayList<String>();
			String line = getLine(sender, lineNumber);
			if( line != null) {
				keys.add(line);
			}
			return keys;
		} else {
			// Any other first word hands completion to the matching subcommand with that word
			// removed; an unknown word gives an empty list.
			ICommand cmd = getCommandMap().get(args[0]);
			if(cmd != null) {
				return cmd.func_184883_a(server, sender, shiftArgs(args), targetPos);
			} else {
				return Collections.emptyList();
			}
		}
	}


}
