/*
 * Strikes every living entity inside the block next to the manipulator on the given side, with
 * damage set by what the chosen hand holds. It first plays the left or right attack animation. For
 * each living entity it then rolls a possible critical hit, plays a sound at the manipulator's
 * position and applies damage; entities with field_70128_L set only get a sound. With no entities
 * it may say a message and returns false. Otherwise it sweeps nearby dropped items into the tile
 * entity and returns true.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.helpers.EnumHand;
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

public class AttackCommand extends BaseCommand<Boolean> {

    private final EnumHand hand;
    private final EnumFacing side;

    public AttackCommand(EnumHand hand, EnumFacing side) {
        this.hand = hand;
        this.side = side;
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {

        HakkunUtil.runAnimation(tileEntity,
                hand == EnumHand.MAIN_HAND
                        ? TileEntityHakkun.HakkunAnimation.ATTACK_LEFT
                        : TileEntityHakkun.HakkunAnimation.ATTACK_RIGHT);

        // The search box is exactly the one block at pos offset by side.
        BlockPos newPos = pos.func_177972_a(side);

        List<EntityLivingBase> entities = world.func_72872_a(EntityLivingBase.class, new AxisAlignedBB(newPos));

        // The main hand reads hand slot 0, and any other hand reads slot 1.
        int slotNo = hand == EnumHand.MAIN_HAND
                ? 0
                : 1;
        ItemStack itemholdinghand = tileEntity.getItemStackHandlerHand().getStackInSlot(slotNo);

        for (EntityLivingBase entity : entities) {

            if (!entity.field_70128_L) {
                int attackType = 0;
                float amount = 1;
                // A null or empty stack skips the damage table, so damage stays 1 and the attack
                // type stays 0.
                if (itemholdinghand != null && !itemholdinghand.equals(ItemStack.field_190927_a))
                    if (itemholdinghand.func_77973_b() instanceof ItemSword) {
                        // Attack type 1 applies only to a sword hit that is not critical. Type 2
                        // marks a critical hit from any item, and axe or plain-item hits stay 0
                        // unless critical.
                        attackType = 1;
                        amount = hand == EnumHand.MAIN_HAND ? 25 : 20;
                        // nextInt(10) == 7 gives a 1-in-10 chance. A critical sword hit in the
                        // main hand turns 25 into 31.25, and in the off hand turns 20 into 25.
                        if (BlockManipulator.random.nextInt(10) == 7) {
                            amount *= 1.25;
                            attackType = 2;
                        }
                    } else if (itemholdinghand.func_77973_b() instanceof ItemAxe) {
                        amount = hand == EnumHand.MAIN_HAND ? 20 : 15;
                        if (BlockManipulator.random.nextInt(10) == 7) {
                            // A critical axe hit turns 20 into 30 in the main hand and 15 into
                            // 22.5 in the off hand.
                            amount *= 1.5;
                            attackType = 2;
                        }
                    } else {
                        // Any other item deals 5, or 5.5 on a critical hit.
                        amount = 5;
                        if (BlockManipulator.random.nextInt(10) == 7) {
                            amount *= 1.1;
                            attackType = 2;
                        }
                    }
                // The sound is chosen by attack type, and every sound plays at the manipulator's
                // pos, not at the entity.
                if (attackType == 1)
                    world.func_184148_a((EntityPlayer) null, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), SoundEvents.field_187730_dW, SoundCategory.PLAYERS, 1F, 1F);
                else if (attackType == 2)
                    world.func_184148_a((EntityPlayer) null, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), SoundEvents.field_187718_dS, SoundCategory.PLAYERS, 1F, 1F);
                else world.func_184148_a((EntityPlayer) null, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), SoundEvents.field_187721_dT, SoundCategory.PLAYERS, 1F, 1F);
                entity.func_70097_a(new DamageSource("Hakkun"), amount);
            } else
                world.func_184148_a((EntityPlayer) null, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), SoundEvents.field_187724_dU, SoundCategory.PLAYERS, 1F, 1F);
        }
        // The message is said only if manipulator.canSay allows it, but false is returned either
        // way.
        if (entities.size() == 0) {
            if (this.manipulator.canSay(this))
                this.sayLog(world, tileEntity, "mc8x9.crab.command.craft.notattack");
            return false;
        }
        // The result of sweep is ignored; any entity found makes the command return true.
        this.sweep(world, tileEntity, pos);
        return true;
    }
}
