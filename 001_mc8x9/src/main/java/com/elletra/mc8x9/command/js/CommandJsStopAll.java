/*
 * Stops the scripts of every manipulator that ManipulatorsRepository lists for the sending player,
 * then reports whether any were listed.
 */
package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;

import java.util.stream.Collectors;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandJsStopAll extends CommandJsBase {
    final String usage = "commands.mc8x9.js.stopall.usage";
    @Override
    public String func_71517_b() {
        return "stopall";
    }
    @Override
    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        EntityPlayer player = (EntityPlayer)sender;
        // counting() counts every element that reaches it, whatever stopScript returns, so
        // stoppedCount is the number of manipulators listed for the player. collect drives the
        // whole stream, so the map step runs for each of them.
        long stoppedCount = ManipulatorsRepository.forPlayer(player.func_110124_au())
                .stream()
                .map(manipulator -> CommandJsTree.stopScript(sender, manipulator))
                .collect(Collectors.counting());

        // Zero means no manipulators were listed, which gives the empty message.
        if(stoppedCount == 0){
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.stopall.empty"));
        }
        else {
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.stopall.finish"));
        }
    }
}
