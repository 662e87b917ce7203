/*
 * Spawn-egg item registered as mc8x9:hakkun that stamps the creator's identity onto the entity it
 * spawns. On the server, a use on a block sends the player a green chat message. It then makes
 * sure the held stack has a tag and writes the player's name and UUID into that tag's EntityTag
 * compound. Finally it hands off to the vanilla spawn-egg logic, which applies EntityTag to the
 * new entity.
 */
package com.elletra.mc8x9.items;

import com.elletra.mc8x9.Main;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

public class ItemHakkun extends ItemMonsterPlacer {
	public ItemHakkun() {
		setRegistryName("mc8x9", "hakkun");
        func_77655_b(getRegistryName().toString());
		this.func_77637_a(Main.creativeTab);
		this.func_77625_d(1);
	}

	@Override
	public EnumActionResult func_180614_a(EntityPlayer playerIn, World worldIn, BlockPos pos, EnumHand hand,
			EnumFacing facing, float hitX, float hitY, float hitZ) {
		// On the client it returns PASS without calling the spawn-egg logic; the server does the
		// spawning.
		if (worldIn.field_72995_K) {
			return EnumActionResult.PASS;
		} else {
			ITextComponent msg = new TextComponentString(
					"You created a " + new ItemStack(this).func_82833_r() + "!");
			msg.func_150256_b().func_150238_a(TextFormatting.GREEN);
			playerIn.func_145747_a(msg);

			NBTTagCompound compound = playerIn.func_184586_b(hand).func_77978_p();

			// A stack with no tag gets a fresh compound attached, so the writes below land on the
			// held stack.
			if (compound == null) {
				compound = new NBTTagCompound();
				playerIn.func_184586_b(hand).func_77982_d(compound);
			}

			// Type 10 is the NBT compound type. An existing EntityTag is reused so its other
			// entries survive, and only CreatorName and CreatorUuid are overwritten.
			NBTTagCompound entityTag = compound.func_150297_b("EntityTag", 10) ? compound.func_74775_l("EntityTag")
					: new NBTTagCompound();

			entityTag.func_74778_a("CreatorName", playerIn.func_70005_c_());
			entityTag.func_186854_a("CreatorUuid", playerIn.func_110124_au());
			compound.func_74782_a("EntityTag", entityTag);
		}
		// This runs after EntityTag is written, so the spawned entity receives the creator fields.
		return super.func_180614_a(playerIn, worldIn, pos, hand, facing, hitX, hitY, hitZ);
	}
}
