/*
 * Breaks the block next to the manipulator, in a direction taken relative to its facing, and
 * reports what it yielded. execute plays the dig animation and classifies the target. For a
 * breakable block outside a KeepOut border it updates the area and, outside creative mode, moves
 * the drops into the inventory before removing the block. The reported item comes from the last
 * drop or from the block state. A refusal or failure wraps Items.field_190931_a instead.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.RegistryProjections;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.interfaces.IItem;
import com.elletra.mc8x9.manipulators.adapters.ItemAdapter;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.InventoryUtil;
import com.elletra.mc8x9.util.WorldUtil;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class DigCommand extends BaseCommand<IItem> {

	private final EnumDirection direction;

	public DigCommand(final EnumDirection direction) {
		this.direction = direction;
	}
	
	/**
	 * Asks the block for its drops with a fortune of 0.
	 */
	private List<ItemStack> getBlockDropped(World world, BlockPos pos, IBlockState blockState) {
		Block block = blockState.func_177230_c();
		return block.getDrops(world, pos, blockState, 0);
	}

	@Override
	protected IItem execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.DIG);

        EnumFacing facing = AdapterUtil.fromIDirection(direction, tileEntity.getFacing());
        BlockPos newPosition = pos.func_177972_a(facing);

        IBlockState digPosBlockState = world.func_180495_p(newPosition);
        WorldUtil.BlockType type = WorldUtil.getBlockType(world, newPosition, digPosBlockState);
        if (type == WorldUtil.BlockType.BREAKABLE) {
        	
        	// 領域保護
        	WorldUtil.BorderType borderType = WorldUtil.checkBorder(world, newPosition);
        	// KeepOut stops the dig before the area update and before any drops. The message is
        	// only said when canSay allows.
        	if (borderType == WorldUtil.BorderType.KeepOut) {
        		if (manipulator.canSay(this)) {
        			sayLog(world, tileEntity, "mc8x9.crab.command.craft.unbreakable");
        		}
        		return new ItemAdapter(Items.field_190931_a);
        	}

        	manipulator.updateArea(newPosition, false);
        	
        	ItemStack dropItem = null;
        	RegistryProjections.ItemDefinition resultItem = null;
        	// In creative mode, harvesting is skipped: nothing enters the inventory, and the
        	// result is looked up from the block state.
        	if (!tileEntity.isCreativeMode()) {
        		if (HakkunUtil.canHarvestBlock(world, newPosition, tileEntity, facing)) {
        			List<ItemStack> droppedItems = getBlockDropped(world, newPosition, digPosBlockState);
        			if (droppedItems.size() > 0) {
        				for (ItemStack itemStack: droppedItems) {
                   			if (itemStack != null  && !itemStack.func_190926_b()) {
                   				// The copy is taken before insertion, so dropItem keeps the full
                   				// stack. When there are several drops, the last non-empty one
                   				// wins.
                   				dropItem = itemStack.func_77946_l();
                   				InventoryUtil.addItemStackToInventory(itemStack, tileEntity);
                   				// Any count left in the stack after insertion is dropped in the
                   				// world at the dug position.
                   				if (itemStack.func_190916_E() > 0) {
                   					WorldUtil.dropItemStack(world, newPosition, itemStack);
                   				}
                   			}
        				}
            		}
        		} else {
        			// A block that cannot be harvested is not broken at all.
        			if (manipulator.canSay(this)) {
        				sayLog(world, tileEntity, "mc8x9.crab.command.craft.hardest");
        			}
        			return new ItemAdapter(Items.field_190931_a);
        		}
        	} else {
        		resultItem = HakkunUtil.findItem(digPosBlockState);
        	}
        	boolean dig = false;
        		if (dropItem != null) {
                    resultItem = HakkunUtil.findItem(dropItem);
                }
                // Falls back to the block state when nothing dropped or the drop maps to no item
                // definition.
                if (resultItem == null) {
                	resultItem = HakkunUtil.findItem(digPosBlockState);
                }
        		dig = world.func_175655_b(newPosition, false);
        	
    		// A result is reported only when the world call returned true and an item definition
    		// exists. Otherwise the empty-item adapter below is returned.
    		if (dig && resultItem != null) {
    			return new ItemAdapter(resultItem.getItem(), resultItem.getMeta());
    		}
            
        } else if (type == WorldUtil.BlockType.UNBREAKABLE) {
            // Unbreakable and other blocks only speak (when canSay allows) and return the empty
            // item.
            if (manipulator.canSay(this)) {
        		sayLog(world, tileEntity, "mc8x9.crab.command.craft.unbreakable");
        	}
        } else {
        	if (manipulator.canSay(this)) {
        		sayLog(world, tileEntity, "mc8x9.crab.command.craft.swing");
        	}
        }
		return new ItemAdapter(Items.field_190931_a);
	}
}
