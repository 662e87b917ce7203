/*
 * Handles /home. It looks up a home position by name in HakkunHomeStorage and, if a TileEntityHome
 * is still found at that position, passes the coordinates of pos.func_177984_a() to the player's
 * func_70634_a. Otherwise it reports the missing-home message. Tab completion offers every stored
 * home key, whatever has been typed.
 */
package com.elletra.mc8x9.command;

import com.elletra.mc8x9.database.HakkunHomeStorage;
import com.elletra.mc8x9.tileentity.TileEntityHome;
import com.elletra.mc8x9.util.TextUtil;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

public class CommandHome extends CommandBase {
    final String usage = "commands.mc8x9.crab.home.usage";

	@Override
	public String func_71517_b() {
		return "home";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		// At least one argument is required, and all the words are passed through TextUtil.combine
		// to form the home name.
		if (args.length < 1) {
			throw new WrongUsageException(usage);
		}

		// The sender is cast without a check, so this command expects to be run by a player.
		EntityPlayer player = (EntityPlayer) sender;

		World world = player.func_130014_f_();
		String name = TextUtil.combine(args);
		BlockPos pos = HakkunHomeStorage.get().getHome(name);
		if( pos != null) {
			TileEntity te = world.func_175625_s(new BlockPos(pos));
			// A stored position whose block no longer holds a TileEntityHome is reported as
			// missing, the same as an unknown name.
			if( te instanceof TileEntityHome) {
				BlockPos place = pos.func_177984_a();
				player.func_70634_a(place.func_177958_n(), place.func_177956_o(), place.func_177952_p());
			} else {
				sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.home.missing"));
			}
		} else {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.home.missing"));
		}
	}

	@Override
	@Nullable
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
			@Nullable BlockPos targetPos) {

		return HakkunHomeStorage.get().getKeys();
	}
}
