package com.elletra.mc8x9.items;

import com.elletra.mc8x9.util.FileManager;

import java.io.File;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Base of the shells that carry a program by name (redstone and boot shells). The stack's tag holds
 * "programName", "author" and "authorUuid"; the source is read from the author's source folder when
 * the shell is run.
 */
public class ItemWrittenShell extends Item {

	/**
	 * Empty when the stack has no program name.
	 */
	public String getProgramName(ItemStack stack) {
		NBTTagCompound nbt = stack.func_77978_p();
		return nbt != null ? nbt.func_74779_i("programName") : "";
	}

	public String getAuthorName(ItemStack stack) {
		NBTTagCompound nbt = stack.func_77978_p();
		return nbt != null ? nbt.func_74779_i("author") : "";
	}

	/**
	 * The program file of the author, ".js" added when the name has none (as /js load and save do).
	 * Null when the stack names no program or the file cannot be read.
	 */
	public String getProgramSource(ItemStack stack) {
		String name = getProgramName(stack);
		NBTTagCompound nbt = stack.func_77978_p();
		if (name.isEmpty() || nbt == null || nbt.func_74779_i("authorUuid").isEmpty()) {
			return null;
		}
		if (name.lastIndexOf(".js") == -1) {
			name = name + ".js";
		}
		File sourceFolder = FileManager.get().getSourceFolder(nbt.func_74779_i("authorUuid"));
		return FileManager.get().getSource(sourceFolder, name);
	}

	/**
	 * Writes the program name on the stack, with the player as its author.
	 */
	public void setProgramName(EntityPlayer player, ItemStack stack, String name) {
		NBTTagCompound nbt = stack.func_77978_p();
		if (nbt == null) {
			nbt = new NBTTagCompound();
			stack.func_77982_d(nbt);
		}
		nbt.func_74778_a("programName", name);
		nbt.func_74778_a("author", player.func_70005_c_());
		nbt.func_74778_a("authorUuid", player.func_110124_au().toString());
	}
}
