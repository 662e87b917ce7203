/*
 * Handles the js save subcommand: it echoes the sender's buffered program to chat with each key
 * zero-padded to four digits, then writes the joined source as UTF-8 into that player's source
 * folder. CommandJsTree and FileManager are both keyed by the player's UUID, so the program and
 * the folder belong to the same player.
 */
package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandJsSave extends CommandJsBase {
    final String usage = "commands.mc8x9.js.save.usage";
    @Override
    public String func_71517_b() {
        return "save";
    }
    @Override
    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 1) {
            throw new WrongUsageException(usage);
        }
        // The sender must be a player, because its UUID is the key for both the program and the
        // folder.
        EntityPlayer player = (EntityPlayer)sender;
        String fname = args[0];
        // The suffix is added only when ".js" appears nowhere in the name, so "demo" becomes
        // "demo.js" while "demo.jsx" is kept as it is.
        if(fname.lastIndexOf(".js") == -1) fname += ".js";

        UUID playerId = player.func_110124_au();
        TreeMap<Integer, String> program = CommandJsTree.getProgram(playerId);
        // A null program reports the missing message and stops. An empty one reports the same
        // message but still goes on to the write below.
        if(program == null || program.size() == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.save.missing"));
            if(program == null) {
                return;
            }
        }
        else {
            for (Map.Entry<Integer, String> entry : program.entrySet()) {
                sender.func_145747_a(new TextComponentString(String.format("%04d",entry.getKey())+ ": " + entry.getValue()));
            }
        }

        // Lines are joined in ascending key order, with the delimiter only between lines and never
        // before the first; an empty program gives an empty file.
        String source = program.isEmpty() ? "" : CommandJsTree.getProgramSource(playerId);
        File sourceFolder = FileManager.get().getSourceFolder(playerId.toString());
        Path basePath = sourceFolder.toPath().toAbsolutePath().normalize();
        Path targetPath = basePath.resolve(fname).normalize();
        // Both paths are normalized, so "../x.js" resolves above the folder and fails startsWith.
        // A name such as "a.js/.." collapses to the folder itself and is refused too.
        if(!targetPath.startsWith(basePath) || targetPath.equals(basePath)) {
            throw new WrongUsageException(usage);
        }
        // The folder is created only after the name has passed the check, so a refused name leaves
        // the disk unchanged.
        if(!sourceFolder.exists()){
            sourceFolder.mkdirs();
        }
        try {
            Files.write(targetPath, source.getBytes("UTF-8"));
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.save.finish"));
        } catch (IOException e) {
            e.printStackTrace();
            throw new CommandException("commands.generic.exception");
        }
    }
}
