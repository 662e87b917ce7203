/*
 * Stand-in for Minecraft 1.12.2's built-in commands that the mod posts (say, tell, title, tp,
 * gamemode, give, clear, summon, spreadplayers, blockdata, scoreboard) (README: stand-ins): small
 * commands with plain behaviour written from the mod's calls. say, tell and title print a line;
 * tp, gamemode, give and clear change the player; the others tell the sender they ran.
 */
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.GameType;

final class VanillaCommands {
    private VanillaCommands() {
    }

    static List<ICommand> all() {
        return Arrays.asList(new Say(), new Tell(), new Title(), new Teleport(), new GameMode(), new Give(), new Clear(),
                new Ran("summon"), new Ran("spreadplayers"), new Ran("blockdata"), new Ran("scoreboard"));
    }

    /** A vanilla command: level 2 unless it says otherwise, usage key "commands.NAME.usage". */
    private abstract static class Vanilla extends CommandBase {
        private final String name;

        Vanilla(String name) {
            this.name = name;
        }

        @Override
        public String func_71517_b() {
            return name;
        }

        @Override
        public String func_71518_a(ICommandSender sender) {
            return "commands." + name + ".usage";
        }

        @Override
        public int func_82362_a() {
            return 2;
        }

        void needArgs(String[] args, int count, ICommandSender sender) throws WrongUsageException {
            if (args.length < count) {
                throw new WrongUsageException(func_71518_a(sender));
            }
        }

        /** The online players with that name, or all of them for "@a". */
        static List<EntityPlayerMP> players(MinecraftServer server, String name) throws CommandException {
            List<EntityPlayerMP> found = new ArrayList<>();
            for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
                if (name.equals("@a") || name.equals(player.func_70005_c_())) {
                    found.add(player);
                }
            }
            if (found.isEmpty()) {
                throw new CommandException("commands.generic.player.notFound", name);
            }
            return found;
        }

        /** The named players, or the sender itself when no name is given. */
        static List<EntityPlayerMP> targets(MinecraftServer server, ICommandSender sender, String[] args, int index)
                throws CommandException {
            if (args.length > index) {
                return players(server, args[index]);
            }
            if (sender instanceof EntityPlayerMP) {
                return Arrays.asList((EntityPlayerMP) sender);
            }
            throw new CommandException("commands.generic.player.unspecified");
        }

        static double number(String text) throws CommandException {
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw new CommandException("commands.generic.num.invalid", text);
            }
        }

        static String join(String[] args, int from) {
            return String.join(" ", Arrays.copyOfRange(args, from, args.length));
        }
    }

    /** /say message: printed as the sender's chat line. */
    private static final class Say extends Vanilla {
        Say() {
            super("say");
        }

        @Override
        public int func_82362_a() {
            return 1;
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            needArgs(args, 1, sender);
            System.out.println("[" + sender.func_70005_c_() + "] " + join(args, 0));
        }
    }

    /** /tell player message: printed as a whisper to that player. */
    private static final class Tell extends Vanilla {
        Tell() {
            super("tell");
        }

        @Override
        public int func_82362_a() {
            return 0;
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            needArgs(args, 2, sender);
            System.out.println("[" + sender.func_70005_c_() + " -> " + args[0] + "] " + join(args, 1));
        }
    }

    /** /title target title|subtitle|actionbar|times ...: printed. */
    private static final class Title extends Vanilla {
        Title() {
            super("title");
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            needArgs(args, 2, sender);
            System.out.println("[title " + args[1] + " to " + args[0] + "] " + join(args, 2));
        }
    }

    /** /tp [player] x y z: moves the players (or the sender) there. */
    private static final class Teleport extends Vanilla {
        Teleport() {
            super("tp");
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            needArgs(args, 3, sender);
            int first = args.length - 3;
            double x = number(args[first]);
            double y = number(args[first + 1]);
            double z = number(args[first + 2]);
            for (EntityPlayerMP player : targets(server, sender, args.length > 3 ? args : new String[0], 0)) {
                player.func_70634_a(x, y, z);
            }
        }
    }

    /** /gamemode mode [player]: mode by number (0-3) or name. */
    private static final class GameMode extends Vanilla {
        private static final List<String> NAMES = Arrays.asList("survival", "creative", "adventure", "spectator");

        GameMode() {
            super("gamemode");
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            needArgs(args, 1, sender);
            int id = NAMES.indexOf(args[0].toLowerCase());
            if (id < 0) {
                id = (int) number(args[0]);
            }
            GameType type = GameType.func_77146_a(id);
            for (EntityPlayerMP player : targets(server, sender, args, 1)) {
                player.func_71033_a(type);
            }
        }
    }

    /** /give player item [count] [meta] [nbt]: the stack goes into the first empty inventory slot (the nbt is not read). */
    private static final class Give extends Vanilla {
        Give() {
            super("give");
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            needArgs(args, 2, sender);
            Item item = Item.func_111206_d(args[1]);
            if (item == null) {
                throw new CommandException("commands.give.item.notFound", args[1]);
            }
            int count = args.length > 2 ? (int) number(args[2]) : 1;
            int meta = args.length > 3 ? (int) number(args[3]) : 0;
            for (EntityPlayerMP player : players(server, args[0])) {
                for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
                    if (player.field_71071_by.func_70301_a(slot).func_190926_b()) {
                        player.field_71071_by.func_70299_a(slot, new ItemStack(item, count, meta));
                        break;
                    }
                }
            }
        }
    }

    /** /clear [player]: empties the inventory. */
    private static final class Clear extends Vanilla {
        Clear() {
            super("clear");
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            for (EntityPlayerMP player : targets(server, sender, args, 0)) {
                player.field_71071_by.func_174888_l();
            }
        }
    }

    /** A command the stand-in world does not model: it tells the sender it ran. */
    private static final class Ran extends Vanilla {
        Ran(String name) {
            super(name);
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
            sender.func_145747_a(new TextComponentString("ran /" + func_71517_b() + " " + join(args, 0)));
        }
    }
}
