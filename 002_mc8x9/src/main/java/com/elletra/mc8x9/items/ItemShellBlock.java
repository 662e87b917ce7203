/*
 * Block item whose stack can carry a "HankkunName" tag entry linking it to a named
 * BlockManipulator. Used on a block on the server with a matching manipulator, it moves that
 * manipulator instead of placing a block. It moves it to the space directly above the clicked
 * block. Without a name, or when no manipulator matches, it places its block normally. On the
 * client, a stack with the name glows like an enchanted item.
 */
package com.elletra.mc8x9.items;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.manipulators.commands.TeleportCommand;
import com.elletra.mc8x9.utils.Logger;

import java.util.Optional;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.StringUtils;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class ItemShellBlock extends ItemBlock {
	public ItemShellBlock(Block block) {
		super(block);
	}

	@Override
	public int func_77647_b(int damage) {
		Logger.debug("ItemShellBlock getmeta: %d", damage);
		return damage;
	}

	@Override
	public EnumActionResult func_180614_a(EntityPlayer playerIn, World worldIn, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
		// Only the server moves manipulators; the client returns PASS.
		if (worldIn.field_72995_K) {
			return EnumActionResult.PASS;
		} else {
			NBTTagCompound compound = playerIn.func_184586_b(hand).func_77978_p();

			if (compound != null) {
				String hakkunName = compound.func_74779_i("HankkunName");

				if (!StringUtils.func_151246_b(hakkunName)) {
					// The lookup is by the name stored on the stack; an empty or missing name
					// skips straight to normal placement.
					Optional<BlockManipulator> blockManipulator = ManipulatorsRepository.findByName(hakkunName);
					if (blockManipulator.isPresent()) {
						BlockPos setPlace = pos.func_177972_a(EnumFacing.UP);
						// A running script is interrupted first so it does not keep issuing
						// commands while the manipulator is relocated.
						if (blockManipulator.get().isScriptRunning()) {
							blockManipulator.get().interruptScript();
						}
						blockManipulator.get().setStartTime(System.currentTimeMillis());
						// The teleport is queued with no-op success and failure callbacks, then
						// history is cleared so the jump leaves no trail.
						blockManipulator.get().addCommand(new TeleportCommand(AdapterUtil.toBlockPos(setPlace)), (b) -> {}, (t) -> {});
						blockManipulator.get().clearHistory();
						// Returning SUCCESS here means no block is placed when a manipulator was
						// moved.
						return EnumActionResult.SUCCESS;
					}
				}

			}
		}
		return super.func_180614_a(playerIn, worldIn, pos, hand, facing, hitX, hitY, hitZ);
	}

	@SideOnly(Side.CLIENT)
	@Override
	public boolean func_77636_d(ItemStack stack) {
		NBTTagCompound compound = stack.func_77978_p();

		if (compound == null) {
			return false;
		} else {
			String hakkunName = compound.func_74779_i("HankkunName");

			if (!StringUtils.func_151246_b(hakkunName)) {
				return true;
			} else {
				return false;
			}
		}
	}
}
