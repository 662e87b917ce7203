/*
 * Teleports the sending player to the block position of the hakkun named by the joined arguments,
 * but only when both are in the same dimension. Otherwise, or when no hakkun is found, a
 * translated message is sent. Tab completion lists the hakkun names that match the joined
 * arguments.
 */
package com.elletra.mc8x9.command.crab;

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

/**
 * プレイヤーを小蟹の位置へ移動する
 */
public class CommandTp extends CommandCrabBase {

	final String usage = "commands.mc8x9.crab.tp.usage";

	@Override
	public String func_71517_b() {
		return "tp";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		// The usage check runs before the cast, so an empty command from any sender reports usage.
		if (args.length < 1) {
			throw new WrongUsageException(usage, new Object[0]);
		}

		// The sender must be a player, because the cast throws ClassCastException for any other
		// sender.
		final EntityPlayer player = (EntityPlayer) sender;

		final String hakkunName = TextUtil.combine(args);
		final TileEntityManipulable hakkun = getHakkunByArgs(sender, player, hakkunName);
		if (hakkun != null) {
			final int dimensionPlayer = player.func_130014_f_().field_73011_w.getDimension();
			final int dimensionHakkun = hakkun.func_145831_w().field_73011_w.getDimension();
			// Only coordinates are passed to the teleport, so a hakkun in another dimension id is
			// refused rather than reached.
			if (dimensionPlayer == dimensionHakkun) {
				// The raw block integers are used without a 0.5 offset, so a hakkun at (10, 64, 3)
				// puts the player at exactly 10, 64, 3.
				player.func_70634_a(hakkun.func_174877_v().func_177958_n(), hakkun.func_174877_v().func_177956_o(), hakkun.func_174877_v().func_177952_p());
			} else {
				sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.tp.differentworld"));
			}
		} else {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.tp.nothing"));
		}
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
			@Nullable BlockPos pos) {
		// Completion suggests hakkun names that match the joined arguments.
		return getHakkunNames(sender, TextUtil.combine(args));
	}
}
