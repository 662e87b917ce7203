package com.elletra.mc8x9.gui;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;

/**
 * The mod's screens, registered in Main.init. Only the hakkun inventory has a server side (its
 * container); the naming screens exist on the client only.
 */
public class GuiCommonProxy implements IGuiHandler {

	/** The inventory of the hakkun block at x, y, z (BlockHakkun). */
	public static final int GUI_ITEM_INV = 0;

	/** Naming the program of the writable shell in the main hand (ItemWritableShell). */
	public static final int GUI_PROGRAM_SHELL = 1;

	/** Naming the home block at x, y, z (HomeBlock). */
	public static final int GUI_HOME = 2;

	@Override
	public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
		if (ID == GUI_ITEM_INV) {
			TileEntity te = world.func_175625_s(new BlockPos(x, y, z));
			if (te instanceof TileEntityManipulable) {
				return new ContainerItem(player.field_71071_by, (TileEntityManipulable) te);
			}
		}
		return null;
	}

	@Override
	public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
		switch (ID) {
		case GUI_ITEM_INV:
			TileEntity te = world.func_175625_s(new BlockPos(x, y, z));
			if (te instanceof TileEntityManipulable) {
				return new GuiItemInventory(player.field_71071_by, (TileEntityManipulable) te);
			}
			return null;
		case GUI_PROGRAM_SHELL:
			return new GuiRedstoneShell(player.field_71071_by.field_70461_c, player.func_184614_ca());
		case GUI_HOME:
			return new GuiHome(player, new BlockPos(x, y, z));
		default:
			return null;
		}
	}
}
