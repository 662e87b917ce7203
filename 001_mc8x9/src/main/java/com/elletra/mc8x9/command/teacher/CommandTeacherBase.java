/*
 * Shared base for the teacher commands, which need permission level 2. It offers helpers that find
 * a command's target in two ways: by raycasting from the player's view up to a given distance, or
 * by reading an argument as an index or a name in the player's list from ManipulatorsRepository.
 * The two helpers that look up an object at the cursor message the player or the sender and return
 * null when nothing suits. getHakkunNames and getHakkunByArgs cast the sender to EntityPlayer, so
 * a sender that is not a player throws ClassCastException.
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

public abstract class CommandTeacherBase extends CommandBase {

	/**
	 * Permission level required to run the command.
	 */
	@Override
	public int func_82362_a() {
		return 2;
	}
	
	/**
	 * "1" is compared untrimmed, while "true" and "yes" are trimmed and case-insensitive, so " Yes
	 * " is true but " 1" is false; a null arg throws.
	 */
	public boolean isTrue(String arg) {
		return arg.equals("1") || arg.trim().toLowerCase().equals("true") || arg.trim().toLowerCase().equals("yes");
	}
	

	 /**
	  * Lists the custom names of the player's entries for tab completion; a null hint keeps every
	  * name, otherwise it is a case-sensitive prefix match.
	  */
	 public List<String> getHakkunNames(ICommandSender sender, String hint){
	        EntityPlayer player = (EntityPlayer) sender;
	        return ManipulatorsRepository.tileEntitiesForPlayer(player.func_110124_au())
	                .stream()
	                .map(te -> te.getCustomName())
	                .filter(name -> hint != null ? name.startsWith(hint) : true)
	                .collect(Collectors.toList());
	    }

	 
		/**
		 * Three outcomes: the usable manipulator at the hit block, null after a "secure" message
		 * when the player may not use it, or null after a selection error when the ray hits
		 * nothing or the block holds no manipulator.
		 */
		public BlockManipulator getHakkunOnCursor(ICommandSender sender, EntityPlayer player, double distance) {
			RayTraceResult rayTraceResult = HakkunUtil.raycast(player, distance);
	        if (rayTraceResult != null) {
	            BlockPos target = rayTraceResult.func_178782_a();
	            BlockManipulator manipulator = ManipulatorsRepository.get(target).orElse(null) ;
	            if (manipulator != null) {
	                if (manipulator.canUseable(player)) {
	                    return manipulator;
	                }
	                player.func_145747_a(new TextComponentTranslation("js.message.thisissecure"));
	                return null;
	            }
	        }
	        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.select.error"));
	        return null;
		}
		
		/**
		 * Like getHakkunOnCursor, but reads the tile entity straight from the player's world at
		 * the hit position instead of the repository, and checks canPlayerControl.
		 */
		public TileEntityHakkun getTileEntityOnCursor(ICommandSender sender, EntityPlayer player, double distance) {
			 RayTraceResult rayTraceResult = HakkunUtil.raycast(player, distance);
		        if (rayTraceResult != null) {
		            BlockPos target = rayTraceResult.func_178782_a();
		            TileEntity entityHakkun = player.func_130014_f_().func_175625_s(target);

		            if (entityHakkun != null && entityHakkun instanceof TileEntityHakkun) {
		                if (((TileEntityHakkun) entityHakkun).canPlayerControl(player)) {
		                    return (TileEntityHakkun) entityHakkun;
		                }
		                player.func_145747_a(new TextComponentTranslation("js.message.thisissecure"));
		                return null;
		            }
		        }
		        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.crab.select.error"));
		        return null;
		}

		
		/**
		 * Sends no message; it returns null only when the raycast hits nothing.
		 */
		public BlockPos getBlockOnCursor(ICommandSender sender, EntityPlayer player, double distance) {
			 RayTraceResult rayTraceResult = HakkunUtil.raycast(player, distance);

		        if (rayTraceResult != null) {
		            BlockPos target = rayTraceResult.func_178782_a();
		            return target;
		        }
		        return null;
		}
	    
	    /**
	     * When getNumber gives anything but -1, it is a zero-based index: "2" returns the third
	     * entry of three, but null with only two. Otherwise the first entry whose name matches
	     * exactly and which the player may control is returned. Only the name path checks control.
	     */
	    public TileEntityManipulable getHakkunByArgs(ICommandSender sender, EntityPlayer player, String arg) {
	        List<TileEntityManipulable> hakkuns = ManipulatorsRepository.tileEntitiesForPlayer(player.func_110124_au());
	        int no = HakkunUtil.getNumber(arg);
	        if (no != -1) {
	            if (hakkuns.size() > no) {
	                return hakkuns.get(no);
	            }

	        } else {
	            for (TileEntityManipulable hakkun : hakkuns) {
	                if (hakkun.getCustomName().equals(arg) && hakkun.canPlayerControl(player)) {
	                    return hakkun;
	                }
	            }
	        }
	        return null;
	    }


}
