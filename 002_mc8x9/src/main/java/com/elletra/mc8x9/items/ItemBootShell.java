/*
 * Written shell registered as mc8x9:bootshell that stacks to one and shows its author and a
 * boot-shell label in its tooltip. The program and author names come from the inherited
 * getProgramName and getAuthorName, read from the stack's tag.
 */
package com.elletra.mc8x9.items;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class ItemBootShell extends ItemWrittenShell {
	public ItemBootShell() {
		super();
		// Max stack size 1 keeps each written program on its own stack.
		this.func_77625_d(1);
		setRegistryName("mc8x9", "bootshell");
        func_77655_b(getRegistryName().toString());
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void func_77624_a(ItemStack stack, @Nullable World playerIn, List<String> tooltip, ITooltipFlag advanced) {
		NBTTagCompound nbt = stack.func_77978_p();
		if (nbt != null) {
			String name = getProgramName(stack);
			String author = getAuthorName(stack);
			// Tooltip lines are added only for a stack with a tag and a non-empty program name; a
			// blank stack shows no extra lines.
			if(name.length() > 0){
				if(tooltip == null) {
					tooltip = new ArrayList<>();
				}
				tooltip.add(I18n.func_135052_a("js.label.author", author));
				tooltip.add(I18n.func_135052_a("js.label.bootshell"));
			}
		}
	}

}
