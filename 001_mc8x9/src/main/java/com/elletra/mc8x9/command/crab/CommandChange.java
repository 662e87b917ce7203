/*
 * A crab command that steps the dye color of the manipulable tile entity the player aims at within
 * distance 30. getHakkunOnCursor has already messaged the player on a miss or refusal, so this
 * class acts only on a non-null manipulator that has a tile entity. It writes the new color with
 * setHakkunColor and plays the PLACE animation. Tab completion offers the names of the player's
 * own manipulables.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.TextUtil;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public class CommandChange extends CommandCrabBase {
	final String usage = "commands.mc8x9.crab.change.usage";

	@Override
	public String func_71517_b() {
		return "typeChange";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		EntityPlayer player = (EntityPlayer) sender;

		BlockManipulator blockManipulator = getHakkunOnCursor(sender, player, 30);

		if (blockManipulator != null) {
			Optional<TileEntityManipulable> opt = blockManipulator.getTileEntity();
			if (opt.isPresent()) {
				EnumDyeColor current = opt.get().getHakkunColor();
				// The current color's index is read and incremented, then turned back into an
				// EnumDyeColor, so each run moves one step along the color order.
				int n = current.func_176765_a();
				n++;
				if (n > 16)
					n = 0;
				EnumDyeColor color = EnumDyeColor.func_176764_b(n);
				opt.get().setHakkunColor(color);
				HakkunUtil.runAnimation(opt.get(), TileEntityHakkun.HakkunAnimation.PLACE);
			}
		}
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
			@Nullable BlockPos pos) {
		return getHakkunNames(sender, TextUtil.combine(args));
	}

}
