/*
 * Stand-in for Minecraft 1.12.2's ServerCommandManager (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.command;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;

/**
 * The server's commands by name, with the vanilla commands the mod posts already there. A command
 * line runs as its sender: the console may run every command, anyone else only those whose
 * permission check lets them. A failure is sent to the sender in red.
 */
public class ServerCommandManager {
    private final MinecraftServer server;
    private final Map<String, ICommand> commands = new ConcurrentHashMap<>();

    public ServerCommandManager(MinecraftServer server) {
        this.server = server;
        for (ICommand command : VanillaCommands.all()) {
            func_71560_a(command);
        }
    }

    /** Registers the command under its name (a later one of the same name replaces it). */
    public ICommand func_71560_a(ICommand command) {
        commands.put(command.func_71517_b(), command);
        return command;
    }

    /**
     * Runs "/name args..." (the slash may be left out) as the sender and returns how many times
     * it ran: 1, or 0 when the command is unknown, not allowed or failed.
     */
    public int func_71556_a(ICommandSender sender, String rawCommand) {
        String line = rawCommand.trim();
        if (line.startsWith("/")) {
            line = line.substring(1);
        }
        String[] words = line.split(" ");
        ICommand command = commands.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sendError(sender, "commands.generic.notFound");
            return 0;
        }
        if (!(sender instanceof MinecraftServer) && !command.func_184882_a(server, sender)) {
            sendError(sender, "commands.generic.permission");
            return 0;
        }
        try {
            command.func_184881_a(server, sender, args);
            return 1;
        } catch (CommandException e) {
            sendError(sender, e.getMessage(), e.func_74844_a());
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendError(sender, "commands.generic.exception");
        }
        return 0;
    }

    private static void sendError(ICommandSender sender, String key, Object... args) {
        TextComponentTranslation message = new TextComponentTranslation(key, args);
        message.func_150256_b().func_150238_a(TextFormatting.RED);
        sender.func_145747_a(message);
    }
}
