/*
 * Carries out one melee strike from a manipulated block against living entities in the block next
 * to it on a chosen side. It plays the attack animation, then picks damage and a sound for each
 * target from the stack in the selected slot and damages every live entity found. Afterwards it
 * sweeps nearby dropped items into the tile entity. The Boolean result is true only when at least
 * one entity was found.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemAxe;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class AttackCommand extends BaseCommand<Boolean>
{
	/**
	 * The face of pos whose neighbouring block is searched for targets; fixed for each command
	 * instance.
	 */
	private final EnumFacing side;

	public AttackCommand(EnumFacing side)
	{
		this.side = side;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity)
	{
		HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.ATTACK_RIGHT);
		BlockPos newPos = pos.func_177972_a(side);
		// The search box is exactly the one-block cube at the neighbouring position.
		List<EntityLivingBase> entities = world.func_72872_a(EntityLivingBase.class, new AxisAlignedBB(newPos));
		int slotNo = tileEntity.getSelectedSlotNo();
		ItemStack itemholdinghand = tileEntity.getItemStackHandlerMain().getStackInSlot(slotNo);
		
		for (EntityLivingBase entity : entities)
		{
			// Entities flagged by field_70128_L take no damage and only trigger the separate sound
			// in the else branch.
			if (!entity.field_70128_L)
			{
				// attackType 0 is a plain hit, 1 a sword hit and 2 a critical. An amount of 1
				// stays in force when the held stack is null or equals ItemStack.field_190927_a.
				int attackType = 0;
				float amount = 1;
				
				// A 1 in 10 roll turns the hit into a critical one
				if (itemholdinghand != null && !itemholdinghand.equals(ItemStack.field_190927_a))
				{
					if (itemholdinghand.func_77973_b() instanceof ItemSword)
					{
						attackType = 1;
						amount = 20;
						// A sword deals 20, or 20 × 1.25 = 25 on a critical; amount is a float, so
						// the compound assignment narrows the double product back.
						if (BlockManipulator.random.nextInt(10) == 7)
						{
							attackType = 2;
							amount *= 1.25D;
						}
					}
					else if (itemholdinghand.func_77973_b() instanceof ItemAxe)
					{
						// An axe keeps attackType 0 unless the roll succeeds, so its normal hit
						// shares the plain sound; its critical is 20 × 1.5 = 30.
						amount = 20;
						if (BlockManipulator.random.nextInt(10) == 7)
						{
							attackType = 2;
							amount *= 1.5D;
						}
					}
					else
					{
						// Any other held item deals 5, or 5 × 1.1 = 5.5 on a critical.
						amount = 5;
						if (BlockManipulator.random.nextInt(10) == 7)
						{
							attackType = 2;
							amount *= 1.1D;
						}
					}
				}
				// The sound depends on attackType and always plays at pos itself, not at the
				// target.
				if (attackType == 1)
				{
					world.func_184148_a((EntityPlayer) null, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
							SoundEvents.field_187730_dW, SoundCategory.PLAYERS, 1.0F, 1.0F);
				}
				else if (attackType == 2)
				{
					world.func_184148_a((EntityPlayer) null, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
							SoundEvents.field_187718_dS, SoundCategory.PLAYERS, 1.0F, 1.0F);
				}
				else
				{
					world.func_184148_a((EntityPlayer) null, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
							SoundEvents.field_187721_dT, SoundCategory.PLAYERS, 1.0F, 1.0F);
				}
				// The roll happens once per entity, so a single strike can be critical for some
				// targets and not for others.
				entity.func_70097_a(new DamageSource("Hakkun"), amount);
			}
			else
			{
				world.func_184148_a((EntityPlayer) null, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
						SoundEvents.field_187724_dU, SoundCategory.PLAYERS, 1.0F, 1.0F);
			}
		}
		
		// Entities skipped above still count here, so a list holding only them returns true and
		// sweeps without any damage dealt.
		if (entities.size() == 0)
		{
			if (manipulator.canSay(this))
				sayLog(world, tileEntity, "mc8x9.crab.command.craft.notattack");
			
			return false;
		}
		else
		{
			// Loose items within two blocks are pulled in only after a strike, and the sweep's own
			// return value is ignored.
			sweep(world, tileEntity, pos);
			return true;
		}
	}
}
