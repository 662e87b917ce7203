/*
 * Plays a note sound at the crab. The instrument follows the block form of the item in the
 * selected slot, and the volume follows how full that stack is. It then sends a particle message
 * to nearby players. The note sets the pitch in semitones, and the delay, given in seconds,
 * becomes the command's duration in ticks.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.messages.PerticleMessages;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class SoundCommand extends BaseCommand<Boolean> {
	private final byte note;
	private final int delay;
	private final int range = 16;

	public SoundCommand(int note, float delay) {
		// Notes wrap at 25, so 27 becomes 2; a negative note keeps its sign under Java's
		// remainder.
		this.note = (byte) (note % 25);
		if (delay > 0.0F) {
			// Converts seconds to ticks at 0.05 s per tick, so 0.5 becomes 10; a zero or negative
			// delay gives 0.
			this.delay = Math.round(delay / 0.05f);
		} else {
			this.delay = 0;
		}
	}

	@Override
	public int getTime() {
		return delay;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {

		SoundEvent type = SoundEvents.field_187682_dG;
		int slotNo = tileEntity.getSelectedSlotNo();
		// Kept when no slot is selected or the selected stack is empty.
		float volume = 3.0F;

		if (slotNo >= 0) {
			// 持っているアイテムから判断
			ItemStack heldItem = tileEntity.getItemStackHandlerMain().getStackInSlot(slotNo);
			if (heldItem != null) {
				Item item = heldItem.func_77973_b();
				Block block = Block.func_149634_a(item);
				Material material = block.func_149688_o(block.func_176223_P());

				// Material checks run in turn, and the block checks after them override any
				// material match, so the last matching rule picks the sound.
				if (material == Material.field_151576_e) {
					type = SoundEvents.field_187676_dE;
				}

				if (material == Material.field_151595_p) {
					type = SoundEvents.field_187688_dI;
				}

				if (material == Material.field_151592_s) {
					type = SoundEvents.field_187685_dH;
				}

				if (material == Material.field_151575_d) {
					type = SoundEvents.field_187679_dF;
				}

				if (block == Blocks.field_150435_aG) {
					type = SoundEvents.field_193809_ey;
				}
				if (block == Blocks.field_150340_R) {
					type = SoundEvents.field_193807_ew;
				}
				if (block == Blocks.field_150325_L) {
					type = SoundEvents.field_193810_ez;
				}
				if (block == Blocks.field_150403_cj) {
					type = SoundEvents.field_193808_ex;
				}
				if (block == Blocks.field_189880_di) {
					type = SoundEvents.field_193785_eE;
				}

				// Volume scales from 0 to 4 with the stack's fill, so 32 in a 64 stack gives 2.0.
				float size = heldItem.func_190916_E();
				if (size > 0.0F) {
					volume = 4.0F * (size / heldItem.func_77976_d());
				}
			}
		}

		// Pitch is 2^((note - 12) / 12): note 0 gives 0.5, note 12 gives 1.0 and note 24 gives
		// 2.0.
		float f = (float) Math.pow(2.0D, ((double) (note - 12) / 12.0D));

		world.func_184133_a(null, pos, type, SoundCategory.RECORDS, volume, f);

		// Uses the same 16-block cube as SayCommand; only server-side players receive it, and only
		// when the tile entity is a TileEntityHakkun.
		IMessage msg = new PerticleMessages(this.manipulator.getPosRawSafe(), 1, note);
		world.func_72872_a(EntityPlayer.class, new AxisAlignedBB(pos.func_177958_n() - range, pos.func_177956_o() - range, pos.func_177952_p() - range, pos.func_177958_n() + range, pos.func_177956_o() + range, pos.func_177952_p() + range)).forEach(player -> {
			if (player instanceof EntityPlayerMP && tileEntity instanceof TileEntityHakkun) {
				Main.runNetworkChannel(t -> t.sendTo(msg, (EntityPlayerMP) player));
			}
		});

		return true;
	}
}
