/*
 * Handles the crab subcommand "teacher" by sending the player toward the teacher view. A
 * server-side player gets a ConnectedMessage of type 1 through the mod's network channel. Any
 * other player gets a chat line with links, built from the web server's teacher URL using the
 * configured port and the key found for that player's UUID.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.messages.ConnectedMessage;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.util.TextUtil;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandCrabTeacher extends CommandCrabBase {
	/**
	 * The usage text is a translation key, so the client shows whatever the language file maps it
	 * to.
	 */
	final String usage = "commands.mc8x9.crab.teacher.usage";
	
	@Override
	public String func_71517_b() {
		return "teacher";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		EntityPlayer player = (EntityPlayer) sender;
		
		if (sender instanceof EntityPlayerMP) {
			ConnectedMessage message = new ConnectedMessage(player);
			// The type is set before the send is queued, because the lambda captures this same
			// message object.
			message.setType(1);
			Main.runNetworkChannel(t -> t.sendTo(message, (EntityPlayerMP) player));
		} else if (sender instanceof EntityPlayer) {
			// The key is looked up by the player's UUID and passed unchanged into the URL builder.
			String key = Craft8x9WebServer.instance().findKey(((EntityPlayer) sender).func_110124_au());
            sender.func_145747_a(TextUtil.newChatWithLinks(Craft8x9WebServer.instance().getTeacherURL(null, ModConfig.port, false, key)));
            // An empty component sent after the link adds a blank chat line.
            sender.func_145747_a(new TextComponentString(""));
		}
	}

}
