/*
 * Teleports the player who runs the command to one of their entries, chosen by an index or a name
 * built from all arguments joined with TextUtil.combine. It moves the player only when the entry
 * is in the same dimension and otherwise sends a message. Tab completion offers the matching entry
 * names.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.TextUtil;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandTp extends CommandTeacherBase {
	
	/**
	 * The command's usage text key.
	 */
	final String usage = "commands.mc8x9.crab.tp.usage";
	

	/**
	 * The command's literal.
	 */
	@Override
	public String func_71517_b() {
		return "tp";
	}

	/**
	 * The usage string needed to be returned by the super class.
	 */
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}


	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		// At least one argument is needed, or the usage key is thrown as a WrongUsageException.
		if (args.length < 1) {
			throw new WrongUsageException(usage);
		}
		
		EntityPlayer player = (EntityPlayer) sender;
		TileEntityManipulable hakkun = getHakkunByArgs(sender, player, TextUtil.combine(args));
		
		if (hakkun != null ) {
			// Dimension ids are compared because the move below only changes coordinates and never
			// changes world.
			int dimensionPlayer = player.func_130014_f_().field_73011_w.getDimension();
			int dimensionHakkun = hakkun.func_145831_w().field_73011_w.getDimension();
			
			if (dimensionPlayer == dimensionHakkun) {
				// The player lands on the entry's integer block coordinates (x, y, z).
				player.func_70634_a(hakkun.func_174877_v().func_177958_n(), hakkun.func_174877_v().func_177956_o(), hakkun.func_174877_v().func_177952_p());
			}else {
				sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.tp.differentworld"));
			}
			
		}else {
			// Covers an index out of range, an unknown name, and a name the player may not
			// control.
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.tp.nothing"));
		}
	}

	
	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,  @Nullable BlockPos pos)
	{
		// All arguments are joined first, so a name that contains spaces still works as one
		// prefix.
		return getHakkunNames(sender, TextUtil.combine(args));
	}
}
