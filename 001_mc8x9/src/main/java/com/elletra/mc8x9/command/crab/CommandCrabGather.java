/*
 * A crab command that teleports the player's manipulators into a row beside the player, all turned
 * to the player's facing; a third argument keeps only those whose raw name starts with it. The
 * first argument sets the gap between them and the second the layout: center alternates right and
 * left of the player, while right or left extends to one side. Each manipulator has its running
 * script interrupted, gets a TeleportCommand to a spot raised by safetyPos, and has its history
 * cleared.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.adapters.AdapterUtil;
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

public class CommandCrabGather extends CommandCrabBase {
    final String usage = "commands.mc8x9.crab.gather.usage";
    /**
     * Used only for tab completion; execute checks the same three words as literals, so both
     * places must change together.
     */
    final ArrayList<String> directions = new ArrayList<>();

    public CommandCrabGather() {
        directions.add("center");
        directions.add("right");
        directions.add("left");
    }

    @Override
    public String func_71517_b() {
        return "gather";
    }

    @Override
    public String func_71518_a(ICommandSender iCommandSender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer minecraftServer, ICommandSender sender, String[] args) throws CommandException {
        // Defaults are a gap of 0 and the center layout; an unrecognised second argument silently
        // keeps center.
        int blockSize = 0;
        String dir = "center";
        if (args.length > 0) {
            blockSize = HakkunUtil.getInteger(args[0], 0, 32);
            if (args.length > 1) {
                String d = args[1].toLowerCase();
                if (d.equals("center") || d.equals("left") || d.equals("right"))
                    dir = d;
            }
        }
        // The step between positions is the gap plus one, so the default 0 puts manipulators on
        // adjacent blocks and "2" gives a step of 3.
        blockSize++;
        EntityPlayer player = (EntityPlayer) sender;
        EnumFacing facing = player.func_174811_aO();
        EnumFacing right = facing.func_176746_e();
        EnumFacing left = facing.func_176735_f();
        BlockPos pos = player.func_180425_c();
        World world = player.func_130014_f_();
        String nameFilter = args.length > 2 ? args[2] : null;
        Iterator<BlockManipulator> ite = ManipulatorsRepository.forPlayer(player.func_110124_au()).stream()
                .filter(t -> {
                    return nameFilter == null || t.getNameRaw().startsWith(nameFilter);
                }).iterator();
        int i = 0;
        while (ite.hasNext()) {
            BlockManipulator manipulator = ite.next();
            BlockPos setPlace = null;
            // With step 1, center places i = 0..4 at offsets 0, left 1, right 1, left 2, right 2;
            // with step 3, i = 1 goes 3 left and i = 2 goes 3 right.
            if (dir.equals("center")) {
                if (i % 2 == 0)
                    setPlace = pos.func_177967_a(right, (i * blockSize) / 2);
                else
                    setPlace = pos.func_177967_a(left, ((i + 1) * blockSize) / 2);
            } else if (dir.equals("right"))
                setPlace = pos.func_177967_a(right, i * blockSize);
            else if (dir.equals("left"))
                setPlace = pos.func_177967_a(left, i * blockSize);
            setPlace = safetyPos(world, setPlace);
            if (manipulator.isScriptRunning()) {
                manipulator.interruptScript();
            }
            // Without a JavaScript engine, addCommand only messages the sender, once per
            // manipulator, yet the script has already been interrupted and the history below is
            // still cleared.
            addCommand(sender, manipulator, new TeleportCommand(AdapterUtil.toBlockPos(setPlace), AdapterUtil.toEnumFacing(facing)));
            manipulator.clearHistory();
            i++;
        }
    }


    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                      @Nullable BlockPos pos) {
        // Directions are offered only while the second argument is being typed.
        if (args.length == 2) {
            String hint = args.length > 1 ? args[1] : null;
            return directions.stream().filter(name -> {
                return hint == null || name.startsWith(hint);
            }).collect(Collectors.toList());
        } else {
            return super.func_184883_a(server, sender, args, pos);
        }
    }

    // Moves up until an air block is found or the position leaves the build height.
    private BlockPos safetyPos(World world, BlockPos pos) {
        while (!world.func_189509_E(pos)) {
            if (world.func_175623_d(pos))
                return pos;
            pos = pos.func_177984_a();
        }
        return pos;
    }
}
