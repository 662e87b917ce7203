/*
 * Stand-in for Minecraft 1.12.2's built-in commands that the mod posts (say, tell, title, tp,
 * gamemode, give, clear, summon, spreadplayers, blockdata, scoreboard), and op, with which a server's
 * console makes a player an operator (README: stand-ins): small
 * commands with plain behaviour written from the mod's calls. say, tell and title print a line;
 * tp, gamemode, give and clear change the player; scoreboard adds and removes objectives and teams (and team
 * members) of the world's scoreboard; the others tell the sender they ran.
 */
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.GameType;

final class VanillaCommands {
    private VanillaCommands() {
    }

    static List<ICommand> all() {
        return Arrays.asList(new Say(), new Tell(), new Title(), new Teleport(), new GameMode(), new Give(), new Clear(),
                new Ran("summon"), new Ran("spreadplayers"), new Ran("blockdata"), new ScoreboardCommand(), new Op());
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

    /**
     * /scoreboard objectives add|remove NAME ..., /scoreboard teams add|remove|empty NAME, teams join TEAM PLAYER...,
     * teams leave PLAYER...: done on the sender's world's scoreboard; every /scoreboard line tells the sender it ran
     * (scores, display slots and team options are not modelled).
     */
    private static final class ScoreboardCommand extends Ran {
        ScoreboardCommand() {
            super("scoreboard");
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            needArgs(args, 2, sender);
            Scoreboard scoreboard = sender.func_130014_f_().func_96441_U();
            String what = args[0] + " " + args[1];
            if (what.equals("objectives add") || what.equals("objectives remove") || what.equals("teams add")
                    || what.equals("teams remove") || what.equals("teams empty") || what.equals("teams join")) {
                needArgs(args, 3, sender);
            }
            if (what.equals("objectives add") && scoreboard.addObjective(args[2]) == null) {
                throw new CommandException("commands.scoreboard.objectives.add.alreadyExists", args[2]);
            } else if (what.equals("objectives remove")) {
                ScoreObjective objective = scoreboard.func_96518_b(args[2]);
                if (objective == null) {
                    throw new CommandException("commands.scoreboard.objectiveNotFound", args[2]);
                }
                scoreboard.func_96519_k(objective);
            } else if (what.equals("teams add") && scoreboard.createTeam(args[2]) == null) {
                throw new CommandException("commands.scoreboard.teams.add.alreadyExists", args[2]);
            } else if (what.equals("teams remove") || what.equals("teams empty") || what.equals("teams join")) {
                ScorePlayerTeam team = scoreboard.func_96508_e(args[2]);
                if (team == null) {
                    throw new CommandException("commands.scoreboard.teamNotFound", args[2]);
                }
                if (what.equals("teams remove")) {
                    scoreboard.func_96511_d(team);
                } else if (what.equals("teams empty")) {
                    team.func_96670_d().clear();
                } else {
                    for (String player : Arrays.copyOfRange(args, 3, args.length)) {
                        scoreboard.leaveTeams(player);
                        team.func_96670_d().add(player);
                    }
                }
            } else if (what.equals("teams leave")) {
                for (String player : Arrays.copyOfRange(args, 2, args.length)) {
                    scoreboard.leaveTeams(player);
                }
            }
            super.func_184881_a(server, sender, args);
        }
    }

    /** A command the stand-in world does not model: it tells the sender it ran. */
    private static class Ran extends Vanilla {
        Ran(String name) {
            super(name);
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            sender.func_145747_a(new TextComponentString("ran /" + func_71517_b() + " " + join(args, 0)));
        }
    }

    /** /op player: makes the online player an operator. */
    private static final class Op extends Vanilla {
        Op() {
            super("op");
        }

        @Override
        public int func_82362_a() {
            return 3;
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            needArgs(args, 1, sender);
            for (EntityPlayerMP player : players(server, args[0])) {
                server.func_184103_al().func_152605_a(player.func_146103_bH());
                sender.func_145747_a(new TextComponentString("Made " + player.func_70005_c_() + " a server operator"));
            }
        }
    }
}
