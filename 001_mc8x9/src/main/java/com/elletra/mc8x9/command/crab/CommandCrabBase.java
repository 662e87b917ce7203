/*
 * Shared helpers for the crab commands: finding the manipulator, tile entity or block the player
 * aims at, resolving a manipulable by list number or name, reading yes/no arguments and queuing
 * commands. The cursor lookups for manipulators and tile entities send their own chat message on
 * failure and return null, so subclasses only test for null. Subclasses cast the sender to
 * EntityPlayer without checking, matching the sender check here, which accepts players only.
 */
package com.elletra.mc8x9.command.crab;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ICommand;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.runtime.rhino.RhinoEngine;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

public abstract class CommandCrabBase extends CommandBase {

	/**
	 * Queues cmd only when a Rhino engine instance exists; otherwise the sender gets a plain
	 * message and the manipulator is untouched. The start time is stamped just before queuing, and
	 * both callbacks are empty, so neither a result nor an exception reaches the sender.
	 */
	public <T> void addCommand(ICommandSender sender, BlockManipulator manipulator, ICommand<T> cmd) {
		if (!RhinoEngine.hasInstance()) {
			sender.func_145747_a(new TextComponentString("JavaScript engine not running"));
			return;
		}
		manipulator.setStartTime(System.currentTimeMillis());
		manipulator.addCommand(cmd,
				run -> {
				}, (exception) -> {
				});
	}

	@Override
	public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
		if (!(sender instanceof EntityPlayer))
			return false;
		return true;
	}

	/**
	 * Returns the custom names of the player's manipulables that start with hint; a null hint
	 * keeps every name.
	 */
	public List<String> getHakkunNames(ICommandSender sender, String hint) {
		EntityPlayer player = (EntityPlayer) sender;
		return ManipulatorsRepository.tileEntitiesForPlayer(player.func_110124_au()).stream()
				.map(TileEntityManipulable::getCustomName).filter(name -> {
					return hint == null || name.startsWith(hint);
				}).collect(Collectors.toList());
	}

	/**
	 * Raycasts from the player up to distance and looks up a manipulator at the hit block. A found
	 * manipulator the player may not use gets the "thisissecure" message, while no hit or no
	 * manipulator gets the select error, so each null result sends exactly one message.
	 */
	public BlockManipulator getHakkunOnCursor(ICommandSender sender, EntityPlayer player, double distance) {
		RayTraceResult rayTraceResult = HakkunUtil.raycast(player, distance);
		if (rayTraceResult != null) {
			BlockPos target = rayTraceResult.func_178782_a();
			BlockManipulator manipulator = ManipulatorsRepository.get(target).orElse(null);
			if (manipulator != null) {
				if ((manipulator).canUseable(player)) {
					return manipulator;
				} else {
					player.func_145747_a(new TextComponentTranslation("js.message.thisissecure"));
					return null;
				}
			}
		}
		sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.select.error"));
		return null;
	}

	/**
	 * Same flow as getHakkunOnCursor, but reads the world's tile entity at the hit block; a tile
	 * entity that is not a TileEntityHakkun counts as a miss and gets the select error.
	 */
	public TileEntityHakkun getTileEntityOnCursor(ICommandSender sender, EntityPlayer player, double distance) {
		RayTraceResult rayTraceResult = HakkunUtil.raycast(player, distance);
		if (rayTraceResult != null) {
			BlockPos target = rayTraceResult.func_178782_a();
			TileEntity entityHakkun = player.func_130014_f_().func_175625_s(target);
			if (entityHakkun != null) {
				if (entityHakkun instanceof TileEntityHakkun) {
					if (((TileEntityHakkun) entityHakkun).canPlayerControl(player)) {
						return (TileEntityHakkun) entityHakkun;
					} else {
						player.func_145747_a(new TextComponentTranslation("js.message.thisissecure"));
						return null;
					}
				}
			}
		}
		sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.select.error"));
		return null;
	}

	/**
	 * Unlike the other cursor lookups, this sends no message and just returns null on a miss.
	 */
	public BlockPos getBlockOnCursor(ICommandSender sender, EntityPlayer player, double distance) {
		RayTraceResult rayTraceResult = HakkunUtil.raycast(player, distance);
		if (rayTraceResult != null) {
			return rayTraceResult.func_178782_a();
		}
		return null;
	}

	public TileEntityManipulable getHakkunByArgs(ICommandSender sender, EntityPlayer player, String arg) {
		List<TileEntityManipulable> hakkuns = ManipulatorsRepository.tileEntitiesForPlayer(player.func_110124_au());
		// Any result other than -1 is the number /crab list shows, counting from 1, and a number
		// outside the list gives null.
		int no = HakkunUtil.getNumber(arg);
		if (no != -1) {
			if (no > 0 && hakkuns.size() >= no) {
				return hakkuns.get(no - 1);
			} else {
				return null;
			}
		} else {
			// For a name, the first entry that matches exactly and that the player can control
			// wins; a matching entry the player cannot control is skipped, so a later one with the
			// same name may still be returned.
			for (TileEntityManipulable hakkun : hakkuns) {
				if (hakkun.getCustomName().equals(arg)) {
					if (hakkun.canPlayerControl(player)) {
						return hakkun;
					}
				}
			}
		}
		return null;
	}

	/**
	 * "1" must match exactly, while "true" and "yes" are accepted in any case after trimming: "
	 * YES " gives true, but " 1" gives false.
	 */
	public boolean isTrue(String arg) {
		return arg.equals("1") || arg.trim().toLowerCase().equals("true") || arg.trim().toLowerCase().equals("yes");
	}
}
