/*
 * Lists, in chat, the tile entities recorded for the calling player. A header comes first, then
 * one line per entry with its number, custom name, func_174877_v value, code and script state.
 * Each entry looks up its manipulator in ManipulatorsRepository by func_174877_v. When there is
 * none, the entry shows "-" as its code and false as its running flag.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.List;
import java.util.Optional;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandList extends CommandCrabBase {

    final String usage = "commands.mc8x9.crab.list.usage";

    @Override
    public String func_71517_b() {
        return "list";
    }

    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // The sender must be an EntityPlayer, because any other sender makes this cast throw
        // ClassCastException.
        final EntityPlayer player = (EntityPlayer) sender;
        final List<TileEntityManipulable> list = ManipulatorsRepository.tileEntitiesForPlayer(player.func_110124_au());
        
        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.list.header"));

        // The "nothing" message is sent only when the repository returns null. An empty list
        // prints just the header.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TileEntityManipulable hakkun = list.get(i);
                final Optional<BlockManipulator> blockManipulator = ManipulatorsRepository.get(hakkun.func_174877_v());
                boolean isRunning = false;
                String code = "-";

                // The code is looked up by the manipulator's unique id as a string. The running
                // flag comes from the same manipulator.
                if (blockManipulator.isPresent()) {
                    isRunning = blockManipulator.get().isScriptRunning();
                    code = ManipulatorsRepository.getCode(blockManipulator.get().getUniqueId().toString());
                }
                // Numbers start at 1 and are padded to two places. For example, the first entry
                // with no manipulator reads "No 1 <name> <pos> Code:- running: false".
                sender.func_145747_a(new TextComponentString(String.format("No%2d %s %s Code:%s running: %b", i+1, hakkun.getCustomName(),
                        hakkun.func_174877_v().toString(), code, isRunning)));
            }
        } else {
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.list.nothing"));
        }
    }
}
