/*
 * Stand-in for Forge 1.12.2's CommandTreeBase (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.server.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

/**
 * A command made of sub-commands: the first argument names the sub-command, which runs with the
 * remaining arguments.
 */
public abstract class CommandTreeBase extends CommandBase {
    private final Map<String, ICommand> commandMap = new TreeMap<>();

    public void addSubcommand(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
    }

    public Collection<ICommand> getSubCommands() {
        return commandMap.values();
    }

    /** The sub-commands by name, in name order. */
    public Map<String, ICommand> getCommandMap() {
        return commandMap;
    }

    /** The sub-commands the sender may use, sorted. */
    public List<ICommand> getSortedPossibleCommands(ICommandSender sender, MinecraftServer server) {
        List<ICommand> commands = new ArrayList<>();
        for (ICommand command : commandMap.values()) {
            if (command.func_184882_a(server, sender)) {
                commands.add(command);
            }
        }
        Collections.sort(commands);
        return commands;
    }

    /** No argument or an unknown sub-command is a usage error; a sub-command the sender may not use is refused. */
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        ICommand command = args.length < 1 ? null : commandMap.get(args[0]);
        if (command == null) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        if (!command.func_184882_a(server, sender)) {
            throw new CommandException("commands.generic.permission");
        }
        command.func_184881_a(server, sender, Arrays.copyOfRange(args, 1, args.length));
    }

    /** The first argument completes to the names of usable sub-commands; later ones are the sub-command's own. */
    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        if (args.length == 1) {
            List<String> names = new ArrayList<>();
            for (ICommand command : getSortedPossibleCommands(sender, server)) {
                names.add(command.func_71517_b());
            }
            return func_175762_a(args, names);
        }
        ICommand command = args.length < 1 ? null : commandMap.get(args[0]);
        if (command == null || !command.func_184882_a(server, sender)) {
            return Collections.emptyList();
        }
        return command.func_184883_a(server, sender, Arrays.copyOfRange(args, 1, args.length), targetPos);
    }
}
