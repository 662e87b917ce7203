/*
 * Keeps a numbered program for each player in a shared concurrent map and routes the "js" command:
 * a numeric first argument edits that program line, any other first argument picks a registered
 * subcommand that gets the remaining arguments, and no arguments shows the subcommand list. Static
 * helpers join the stored lines into one source, rebuild a program from source text, and run a
 * script on a manipulator that is either given or found by a raycast from the player. Tab
 * completion follows the same split between line numbers and subcommand names.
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
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.server.Craft8x9WebServer;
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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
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

public class CommandJsTree extends CommandTreeBase {

    /**
     * Keyed by player UUID. Each TreeMap keeps lines sorted by line number, so iterating its
     * values gives the program in numeric order.
     */
    public static final Map<UUID, TreeMap<Integer, String>> programs = new ConcurrentHashMap<>();

    // delimiter used when joining program lines
    static public String delimiter = System.getProperty("line.separator");

    /**
     * Returns the stored map itself, not a copy, so editLine's changes through it change the
     * player's program. Returns null when the player has none.
     */
    static public TreeMap<Integer, String> getProgram(UUID playerId) {
        return programs.get(playerId);
    }

    /**
     * Joins lines in ascending line-number order with delimiter only between them, so {10:"a",
     * 20:"b"} gives "a", delimiter, "b". A missing or empty program gives null, not an empty
     * string.
     */
    public static String getProgramSource(UUID playerId) {
        StringBuilder source = new StringBuilder();
        TreeMap<Integer, String> program = getProgram(playerId);
        if (program == null || program.size() == 0) return null;
        boolean first = true;
        for (String value : program.values()) {
            if (!first) source.append(delimiter);
            first = false;
            source.append(value);
        }
        return source.toString();
    }

    /**
     * Stores the given map object, so later changes the caller makes to it show up in the stored
     * program. Any previous program for the player is dropped.
     */
    static public void putProgram(UUID playerId, TreeMap<Integer, String> program) {
        clearProgram(playerId);
        programs.put(playerId, program);
    }

    /**
     * Numbers lines from 10 in steps of 10, so "a\nb\nc" becomes 10:a, 20:b, 30:c, and a line such
     * as 15 can later be placed between 10 and 20. Empty source gives an empty map, which
     * getProgramSource then reports as null.
     */
    public static void putProgram(UUID playerId, String source) {
        TreeMap<Integer, String> program = new TreeMap<>();
        BufferedReader br = new BufferedReader(new StringReader(source));
        try {
            int index = 10; String line;
            while ((line = br.readLine()) != null) {
                program.put(index, line);
                index += 10;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Running in finally, this stores whatever lines were read even when reading threw, so
            // a failed read keeps the lines parsed up to that point.
            putProgram(playerId, program);
        }
    }

    /**
     * Does nothing when the player has no program.
     */
    static public void clearProgram(UUID playerId) {
        if (programs.containsKey(playerId)) programs.remove(playerId);
    }

    /**
     * Returns true only when a script was running and was interrupted. A null or idle manipulator
     * gives false and sends no message. A null sender interrupts silently.
     */
    static public boolean stopScript(ICommandSender sender, BlockManipulator manipulator) {
        if ((manipulator != null) && (manipulator.isScriptRunning())) {
            manipulator.interruptScript();
            if (sender != null) sender.func_145747_a(new TextComponentString("Interrupted the script of "+manipulator.getNameRaw()));
            return true;
        }
        return false;
    }

    /**
     * With a null player there is no chat logger, and the callbacks take the manipulator owner's
     * id in place of the player's. The module resolver and the id passed to evalScript always come
     * from the manipulator owner, not the calling player.
     */
    static public void evalScript(EntityPlayer player, BlockManipulator manipulator, String pgName, String source, String[] args) {
        ChatLogger chatLogger = (player != null ? new ChatLogger(player) : null);
        String programName = pgName != null ? pgName : "";
        String playerUuid = manipulator.getOwnerId().toString();

        EvalScriptEventCallbacks evalScriptEventCallbacks = new EvalScriptEventCallbacks(
                player != null ? player.func_110124_au().toString() : manipulator.getOwnerId().toString(),
                manipulator.getUniqueId().toString(), programName, source, source,
                args, manipulator, chatLogger
        );

        // Resolved here, before the async hand-off, so the lambda only uses values already
        // computed on the calling thread.
        IModuleResolver moduleResolver = Craft8x9WebServer.instance().gameClient.moduleResolverForPlayer(playerUuid, "/");

        // The commands and shells that come here run on the server thread, and manipulator.evalScript waits there for
        // the snapshot that the manipulator's tick takes: it is handed to another thread.
        CompletableFuture.runAsync(() -> {
        try {
            manipulator.evalScript(playerUuid, source, null, null, "/", programName,
                    args, chatLogger, evalScriptEventCallbacks, moduleResolver);
        } catch (Exception ex) {
            // Any exception from the run is reduced to one translated run-error message. With a
            // null player nothing is reported.
            if (player != null) player.func_145747_a(new TextComponentTranslation("js.messages.runerror"));
        }
        });

    }

    /**
     * Casts a 30-block ray from the player and runs the script on the manipulator at the hit
     * block. No hit, or no manipulator at that block, gives targeterror. A manipulator whose
     * canUseable check fails gives thisissecure. A null hit position sends nothing.
     */
    static public void evalScript(EntityPlayer player, String programName, String source, String[] args) {
        double len = 30; // 30 blocks
        RayTraceResult rayTraceResult = HakkunUtil.raycast(player, len);
        if (rayTraceResult == null) {
            if (player != null) player.func_145747_a(new TextComponentTranslation("js.messages.targeterror"));
            return;
        }

        BlockPos target = rayTraceResult.func_178782_a();
        if (target != null) {
            BlockManipulator manipulator = ManipulatorsRepository.get(target).orElse(null);
            if (manipulator != null) {
                if (manipulator.canUseable(player)) evalScript(player, manipulator, programName, source, args);
                else player.func_145747_a(new TextComponentTranslation("js.message.thisissecure"));
            } else {
                if (player != null) player.func_145747_a(new TextComponentTranslation("js.messages.targeterror"));
            }
        }
    }

    /**
     * Sends each log level to the sender as a translation key with msg as its argument. debug and
     * log share the "js.messages.debug" key, so their output looks the same.
     */
    static public class ChatLogger implements ILog {
        ICommandSender sender;
        ChatLogger(ICommandSender sender) {
            this.sender = sender;
        }
        public void debug(String msg) {
            sender.func_145747_a(new TextComponentTranslation("js.messages.debug", new Object[] { msg }));
        }
        public void log(String msg) {
            sender.func_145747_a(new TextComponentTranslation("js.messages.debug", new Object[] { msg }));
        }
        public void error(String msg) {
            sender.func_145747_a(new TextComponentTranslation("js.messages.error", new Object[] { msg }));
        }
        public void info(String msg) {
            sender.func_145747_a(new TextComponentTranslation("js.messages.info", new Object[] { msg }));
        }
        public void crab(String msg) {
            sender.func_145747_a(new TextComponentTranslation("js.messages.crab", new Object[] { msg }));
        }
    }

    public CommandJsTree() {
        // help is a special case with a reference to the base. The rest can be default initialized.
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
    public int func_82362_a() {
        return 0;
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        // Only player senders pass. This is what lets getLine and editLine cast the sender to
        // EntityPlayer.
        if (!(sender instanceof EntityPlayer)) return false;
        return true;
    }

    @Override
    public String func_71517_b() {
        return "js";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.mc8x9.js.usage";
    }

    /**
     * Gets a sorted list of all the possible commands for the given ICommandSender
     *
     * @param sender     the command sender to get checked command list against
     * @param serverNode the MinecraftServer used for each subcommand's permission check
     * @return a sorted list of all the possible commands for the given ICommandSender
     */
    public List<ICommand> getSortedPossibleCommands(ICommandSender sender, MinecraftServer serverNode) {
        // Keeps the subcommands whose own check passes for this sender, then sorts them by
        // ICommand's natural ordering.
        List<ICommand> commandList = getSubCommands().stream().filter(cmd -> cmd.func_184882_a(serverNode, sender)).collect(Collectors.toList());
        Collections.sort(commandList);
        return commandList;
    }

    /**
     * Returns null when the player has no program or nothing is stored at that number.
     */
    private String getLine(ICommandSender sender, int lineNumber) {
        EntityPlayer player = (EntityPlayer) sender;
        UUID playerId = player.func_110124_au();
        TreeMap<Integer, String> program = getProgram(playerId);
        if (program == null) return null;
        return program.get(lineNumber);
    }

    /**
     * The first edit creates an empty program and stores it, then adds the line. The echo pads the
     * number to four digits: 5 shows as "0005: ...", while 12345 stays "12345: ...". An edit with
     * no text after the number stores an empty string at that number.
     */
    private void editLine(ICommandSender sender, int lineNumber, String source) throws CommandException {
        EntityPlayer player = (EntityPlayer) sender;
        UUID playerId = player.func_110124_au();
        TreeMap<Integer, String> program = getProgram(playerId);
        if (program == null) {
            program = new TreeMap<>();
            putProgram(playerId, program);
        }
        program.remove(lineNumber);
        program.put(lineNumber, source);
        sender.func_145747_a(new TextComponentString (String.format("%04d", lineNumber) + ": " + source));
    }

    /**
     * Skips args[0], which is the line number, and joins the rest with single spaces. So ["20",
     * "print(1)", "+", "2"] gives "print(1) + 2", and ["20"] alone gives "".
     */
    public String combine(String[] args) {
        StringBuilder buf = new StringBuilder();
        for (int i = 1; i < args.length; i++) {
            if (buf.length() > 0) buf.append(" ");
            buf.append(args[i]);
        }
        return buf.toString();
    }

    /**
     * Drops the first element, so ["run", "a", "b"] gives ["a", "b"]. Null or empty input gives a
     * zero-length array rather than failing on a negative length.
     */
    public static String[] shiftArgs(String[] args) {
        if ((args == null) || (args.length == 0)) return new String[0];
        String[] shifted = new String[args.length - 1];
        System.arraycopy(args, 1, shifted, 0, shifted.length);

        return shifted;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // With no arguments, a multiplayer player gets the subcommand list as a ConnectedMessage
        // over the network channel. Any other EntityPlayer gets the list in chat, followed by an
        // editor link built with that player's key from world storage.
        if (args.length < 1) {
            TextComponentString text = new TextComponentString(CommandBase.func_96333_a(getCommandMap().keySet()) + ", [line number]");
            if (sender instanceof EntityPlayerMP) {
                ConnectedMessage message = new ConnectedMessage((EntityPlayerMP) sender);
                message.setMessage(text);
                Main.runNetworkChannel(channel -> {
                    channel.sendTo(message, (EntityPlayerMP) sender);
                });
            } else if (sender instanceof EntityPlayer) {
                String key = WorldStorage.get(sender.func_130014_f_()).getPlayerKey(((EntityPlayer)sender).func_110124_au());
                sender.func_145747_a(text);
                sender.func_145747_a(new TextComponentTranslation("js.messages.editor"));
                sender.func_145747_a(TextUtil.newChatWithLinks(Main.instance.getWebServer().getHakkunEditorURL(null, ModConfig.port, false, key)));
                sender.func_145747_a(new TextComponentString(""));
            }
        } else {
            // Any value other than -1 is taken as a line number. In that case the rest of the
            // arguments become that line's text and no subcommand is looked up.
            int lineNumber = HakkunUtil.getNumber(args[0]);
            if (lineNumber != -1) {
                editLine(sender, lineNumber, combine(args));
            } else {
                ICommand cmd = getCommandMap().get(args[0]);
                if (cmd != null) {
                    // The subcommand's own permission check runs again before dispatch. A failure
                    // throws the generic permission error, and an unknown name throws invalid_cmd
                    // with the typed word.
                    if (cmd.func_184882_a(server, sender)) {
                        cmd.func_184881_a(server, sender, shiftArgs(args));
                    } else {
                        throw new CommandException("commands.generic.permission");
                    }
                } else {
                    throw new CommandException("commands.tree_base.invalid_cmd", args[0]);
                }
            }
        }
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos pos) {
        // For the first argument, collects the names of subcommands this sender may use, sorts
        // them in natural order (null comparator), and passes them to func_175762_a with the typed
        // arguments.
        if (args.length == 1) {
            List<String> keys = new ArrayList<>();
            for (ICommand command : getCommandMap().values())
                if (command.func_184882_a(server, sender))
                    keys.add(command.func_71517_b());
            Collections.sort(keys, null);
            return func_175762_a(args, keys);
        } else {
            // After a line number, the only suggestion is that line's current text, so the player
            // can recall and edit it. An empty list means the line does not exist.
            int lineNumber = HakkunUtil.getNumber(args[0]);
            if (lineNumber != -1) {
                List<String> keys = new ArrayList<>();
                String line = getLine(sender, lineNumber);
                if (line != null) keys.add(line);
                return keys;
            } else {
                ICommand cmd = getCommandMap().get(args[0]);
                // Hands the remaining arguments to the named subcommand for completion. An unknown
                // name gives an empty list.
                if (cmd != null) return cmd.func_184883_a(server, sender, shiftArgs(args), pos);
                return Collections.emptyList();
            }
        }
    }
}
