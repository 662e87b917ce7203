/*
 * Stand-in for Minecraft 1.12.2's CommandBase (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {
    /** The permission level a sender needs; 4 unless a command says otherwise. */
    public int func_82362_a() {
        return 4;
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    /** No completions unless a command gives some. */
    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        return Collections.emptyList();
    }

    /** Commands sort by name. */
    @Override
    public int compareTo(ICommand other) {
        return func_71517_b().compareTo(other.func_71517_b());
    }

    /** The strings joined with ", ". */
    public static String func_96333_a(Collection<String> strings) {
        return String.join(", ", strings);
    }

    /** The possibilities that start with the last argument, ignoring case. */
    public static List<String> func_175762_a(String[] args, Collection<?> possibilities) {
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (Object possibility : possibilities) {
            String text = String.valueOf(possibility);
            if (text.toLowerCase(Locale.ROOT).startsWith(last)) {
                matches.add(text);
            }
        }
        return matches;
    }
}
