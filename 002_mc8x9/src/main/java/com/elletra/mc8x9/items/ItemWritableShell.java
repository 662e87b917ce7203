/*
 * Base for shell items that hold programs; subclasses supply a numeric shell type. Right-clicking
 * opens the program-shell GUI at the player's block position and returns the held stack unchanged
 * with SUCCESS.
 */
package com.elletra.mc8x9.items;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.gui.GuiCommonProxy;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.internal.FMLNetworkHandler;

public abstract class ItemWritableShell extends Item {

	/**
	 * Number identifying the shell variant; the shown subclasses return 0 and 1.
	 */
	public abstract int getShellType();

	@Override
	public ActionResult<ItemStack> func_77659_a(World worldIn, EntityPlayer playerIn, EnumHand handIn) {
		BlockPos pos = playerIn.func_180425_c();
		ItemStack itemstack = playerIn.func_184586_b(handIn);
		// The player's block coordinates are passed as the GUI's x, y and z; the GUI opens on
		// whichever side this runs.
		FMLNetworkHandler.openGui(playerIn, Main.instance, GuiCommonProxy.GUI_PROGRAM_SHELL, worldIn, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
		return new ActionResult<ItemStack>(EnumActionResult.SUCCESS, itemstack);
	}

}
