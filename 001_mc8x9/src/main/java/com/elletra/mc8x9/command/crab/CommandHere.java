/*
 * Moves a named hakkun so that it stands on top of the block under the sending player's cursor.
 * All arguments are joined into one name, and the hakkun is looked up for that player. The move is
 * queued as a TeleportCommand only when the hakkun is in the player's dimension and a
 * BlockManipulator is registered at its position. A running script on that manipulator is
 * interrupted first, and the manipulator's history is cleared after the move is queued. If the
 * hakkun is missing, is in another dimension, or has no target block, a translated message is
 * sent, but a missing manipulator ends without any message.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.manipulators.commands.TeleportCommand;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.TextUtil;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * カーソルが合っているBlockの上へ小蟹を移動させる
 */
public class CommandHere extends CommandCrabBase {

	/**
	 * This translation key serves as the usage text and also as the message of the
	 * WrongUsageException thrown when no argument is given.
	 */
	final String usage = "commands.mc8x9.crab.here.usage";

	@Override
	public String func_71517_b() {
		return "here";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return usage;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {

		if (args.length < 1) {
			throw new WrongUsageException(usage, new Object[0]);
		}

		// The sender must be a player, because the cast throws ClassCastException for any other
		// sender.
		final EntityPlayer player = (EntityPlayer) sender;

		// All arguments go through TextUtil.combine to form the single name used for the lookup
		// and for tab completion.
		final String hakkunName = TextUtil.combine(args);
		final TileEntityManipulable hakkun = getHakkunByArgs(sender, player, hakkunName);
		if (hakkun != null) {
			final int dimensionPlayer = player.func_130014_f_().field_73011_w.getDimension();
			final int dimensionHakkun = hakkun.func_145831_w().field_73011_w.getDimension();
			// The target position comes from the player's cursor, so the move goes ahead only when
			// both are in the same dimension id.
			if (dimensionPlayer == dimensionHakkun) {
				final BlockManipulator blockManipulator = ManipulatorsRepository
						.get(hakkun.func_174877_v()).orElse(null);
				if (blockManipulator != null) {
					// カーソルが合っているBlockを取得し、そのBlockの上を移動先とする
					BlockPos setPlace = getBlockOnCursor(sender, player, 5.0D);
					if (setPlace != null) {
						// For example, a cursor on the block at (10, 64, 3) gives the target (10,
						// 65, 3).
						setPlace = setPlace.func_177972_a(EnumFacing.UP);
						if (blockManipulator.isScriptRunning()) {
							blockManipulator.interruptScript();
						}

						// The order here is interrupt, then queue the teleport, then clear the
						// history.
						addCommand(sender, blockManipulator, new TeleportCommand(AdapterUtil.toBlockPos(setPlace)));
						blockManipulator.clearHistory();
					} else {
						sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.here.targetground"));
					}
				}
			} else {
				sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.here.differentworld"));
			}
		} else {
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.here.cantfindofhakkun"));
		}
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
			@Nullable BlockPos pos) {
		// Completion suggests hakkun names that match the joined arguments.
		return getHakkunNames(sender, TextUtil.combine(args));
	}
}
