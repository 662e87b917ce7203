/*
 * Places the calling player's manipulators in a row beside the player. Each one gets a teleport
 * command to a spot found from the player's position and facing. The optional arguments are the
 * spacing, the direction and a name prefix. Each position is moved upward by safetyPos before it
 * is used. A running script is interrupted first, and each manipulator's history is cleared once
 * its teleport command has been added.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.command.crab.CommandCrabBase;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.manipulators.commands.TeleportCommand;
import com.elletra.mc8x9.util.HakkunUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class CommandGather extends CommandCrabBase {

    final String usage = "commands.mc8x9.crab.gather.usage";
    /**
     * These direction names are the only values accepted for the second argument and offered for
     * tab completion.
     */
    final ArrayList<String> directions = new ArrayList<>();

    public CommandGather() {
        directions.add("center");
        directions.add("right");
        directions.add("left");
    }

    @Override
    public String func_71517_b() {
        return "gather";
    }

    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        int blockSize = 0;
        String dir = "center";

        if (args.length > 0) {
            // The first argument is read as an integer through HakkunUtil.getInteger, with 0 and
            // 32 as its bounds.
            blockSize = HakkunUtil.getInteger(args[0], 0, 32);

            if (args.length > 1) {
                final String d = args[1].toLowerCase();
                // An unknown direction is ignored without an error, and "center" is kept.
                if (d.equals("center") || d.equals("left") || d.equals("right")) {
                    dir = d;
                }
            }
        }

        // The spacing is the argument plus one, so the default of 0 still places manipulators one
        // block apart instead of on one spot.
        blockSize++;

        final EntityPlayer player = (EntityPlayer) sender;
        final EnumFacing facing = player.func_174811_aO();
        // Right and left are worked out from the player's facing, so the row lies across the
        // player's line of sight.
        final EnumFacing right = facing.func_176746_e();
        final EnumFacing left = facing.func_176735_f();
        final BlockPos pos = player.func_180425_c();
        final World world = player.func_130014_f_();
        // The third argument keeps only manipulators whose raw name starts with it. Without it,
        // every manipulator owned by the player is gathered.
        String nameFilter = args.length > 2 ? args[2] : null;

        final Iterator<BlockManipulator> ite = ManipulatorsRepository.forPlayer(player.func_110124_au())
                .stream().filter(t -> nameFilter == null || t.getNameRaw().startsWith(nameFilter)).iterator();

        int i = 0;
        while (ite.hasNext()) {
            final BlockManipulator manipulator = ite.next();
            BlockPos setPlace = null;

            if (dir.equals("center")) {
                // In "center" mode, even indexes go right and odd indexes go left, moving outward.
                // With a spacing of 3, indexes 0 to 4 get offsets right 0, left 3, right 3, left 6
                // and right 6, using integer division.
                if (i % 2 == 0) {
                    setPlace = pos.func_177967_a(right, i * blockSize / 2);
                } else {
                    setPlace = pos.func_177967_a(left, (i+1) * blockSize / 2);
                }
            } else if (dir.equals("right")) {
                // In "right" and "left" mode, the offsets grow evenly. With a spacing of 3, they
                // are 0, 3, 6 and so on in that direction.
                setPlace = pos.func_177967_a(right, i * blockSize);
            } else if (dir.equals("left")) {
                setPlace = pos.func_177967_a(left, i * blockSize);
            }

            setPlace = safetyPos(world, setPlace);

            if (manipulator.isScriptRunning()) {
                manipulator.interruptScript();
            }

            // The teleport keeps the player's facing, changed into the manipulator's own types by
            // AdapterUtil.
            addCommand(sender, manipulator, new TeleportCommand(AdapterUtil.toBlockPos(setPlace), AdapterUtil.toEnumFacing(facing)));

            manipulator.clearHistory();
            i++;
        }
    }


    @Override
    public List<String> func_184883_a(final MinecraftServer server, final ICommandSender sender, final String[] args, @Nullable final BlockPos pos) {
        // While the second argument is typed, direction names are offered, filtered by it as
        // a prefix.
        if (args.length == 2) {
            // This method only returns early when args.length is 2, so args[1] is always set here.
            String hint = args.length > 1 ? args[1] : null;
            return directions.stream().filter(name -> hint == null || name.startsWith(hint))
                    .collect(Collectors.toList());
        } else {
            return super.func_184883_a(server, sender, args, pos);
        }
    }

    // Moves up until an air block is found or the build height is left.
    private BlockPos safetyPos(World world, BlockPos pos) {
        // The loop also stops when func_189509_E is true; in that case the last position is
        // returned even if it isn't air.
        while (!world.func_189509_E(pos)) {
            if (world.func_175623_d(pos)) {
                return pos;
            } else {
                pos = pos.func_177984_a();
            }
        }
        return pos;
    }
}
