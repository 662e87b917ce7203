/*
 * Makes a new six-character access key for the calling player and stores it with the web server
 * under the player's func_110124_au value. It then confirms this in chat. It ignores every
 * argument.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.server.Craft8x9WebServer;

import java.security.SecureRandom;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

import org.apache.commons.lang3.RandomStringUtils;

public class CommandRefreshKey extends CommandCrabBase {

    final String usage = "commands.mc8x9.crab.refreshkey.usage";

    public String func_71517_b() {
        return "refreshKey";
    }

    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        final EntityPlayer player = (EntityPlayer) sender;
        // Start and end are both 0 and no character set is given, so commons-lang3 chooses only
        // ASCII letters and digits. SecureRandom provides the randomness, so each call makes a new
        // key such as six mixed letters and digits.
        final String key = RandomStringUtils.random(6, 0, 0, true, true, null, new SecureRandom());

        Craft8x9WebServer.instance().addPlayer(player.func_110124_au(), key);
        player.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.refreshkey.finish"));
    }
}
