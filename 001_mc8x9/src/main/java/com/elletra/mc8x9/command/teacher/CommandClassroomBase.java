/*
 * Shared base for the teacher commands, with helpers that parse yes/no arguments and find a
 * player's manipulator blocks by cursor, by name or by index. The cursor helpers ray-trace the
 * player's view through HakkunUtil. The first two send their own chat message before returning
 * null, while getBlockOnCursor returns null without a message, so callers only need a null check.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextComponentTranslation;

public abstract class CommandClassroomBase extends CommandBase {
	@Override
	public int func_82362_a() {
		return 2;
	}

	public boolean isTrue(String arg){
		// Only the exact string "1" counts without trimming. "true" and "yes" are matched after
		// trimming and lowercasing, so " Yes " is true but " 1" is false.
		return arg.equals("1") || arg.trim().toLowerCase().equals("true") || arg.trim().toLowerCase().equals("yes");
	}

	/**
	 * A null hint returns every custom name; otherwise the prefix match is case-sensitive.
	 */
	public List<String> getHakkunNames(ICommandSender sender, String hint) {
		EntityPlayer player = (EntityPlayer)sender;
		return ManipulatorsRepository.tileEntitiesForPlayer(player.func_110124_au())
				.stream()
				.map(TileEntityManipulable::getCustomName)
				.filter(name -> hint == null || name.startsWith(hint))
				.collect(Collectors.toList());
	}

	public BlockManipulator getHakkunOnCursor(ICommandSender sender, EntityPlayer player, double distance) {
		RayTraceResult rayTraceResult = HakkunUtil.raycast(player, distance);
		if(rayTraceResult != null) {
			BlockPos target = rayTraceResult.func_178782_a();
			BlockManipulator manipulator = ManipulatorsRepository.get(target).orElse(null);
			if(manipulator == null){
				sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.select.error"));
				return null;
			}
			// A registered manipulator is returned only when canUseable allows this player.
			// Otherwise the secure message goes to the player and null is returned.
			if(manipulator.canUseable(player)){
				return manipulator;
			}else{
				player.func_145747_a(new TextComponentTranslation("js.message.thisissecure"));
				return null;
			}
		}
		else{
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.select.error"));
			return null;
		}
	}
	public TileEntityHakkun getTileEntityOnCursor(ICommandSender sender, EntityPlayer player, double distance) {
		RayTraceResult rayTraceResult = HakkunUtil.raycast(player, distance);
		if(rayTraceResult != null) {
			BlockPos target = rayTraceResult.func_178782_a();
			TileEntity entityHakkun = player.func_130014_f_().func_175625_s(target);
			// A missed ray-trace or a hit that is not a TileEntityHakkun falls through to the
			// select error below. A hakkun the player cannot control returns early with the secure
			// message.
			if(entityHakkun != null && entityHakkun instanceof TileEntityHakkun){
				if(((TileEntityHakkun)entityHakkun).canPlayerControl(player)){
					return (TileEntityHakkun)entityHakkun;
				}else{
					player.func_145747_a(new TextComponentTranslation("js.message.thisissecure"));
					return null;
				}
			}
		}
		{
			sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.select.error"));
			return null;
		}
	}

	public BlockPos getBlockOnCursor(ICommandSender sender, EntityPlayer player, double distance) {
		RayTraceResult rayTraceResult = HakkunUtil.raycast(player, distance);
		if(rayTraceResult != null) {
			return rayTraceResult.func_178782_a();
		}
		return null;
	}

	public TileEntityManipulable getHakkunByArgs(ICommandSender sender, EntityPlayer player, String arg) {
		List<TileEntityManipulable> hakkuns = ManipulatorsRepository.tileEntitiesForPlayer(player.func_110124_au());
		// When getNumber gives -1, the argument is matched as a name, and the first controllable
		// entry with that exact custom name wins. Any other value is a zero-based index into the
		// repository list, so with three entries 2 returns the last one and 3 returns null.
		int no = HakkunUtil.getNumber(arg);
		if(no != -1){
			if(hakkuns.size() > no)
				return hakkuns.get(no);
		}
		else {
			for (TileEntityManipulable hakkun : hakkuns) {
				if (hakkun.getCustomName().equals(arg) && hakkun.canPlayerControl(player)) {
					return hakkun;
				}
			}
		}
		return null;
	}
}
