/*
 * Places a block at a spot given relative to the manipulator, unless a manipulable block entity
 * already occupies that spot. The constructors resolve an id or name to a block, first through the
 * item lookup and then through the block lookup. canExecute works out the facing, builds the block
 * state and sets it in the world. If a data tag is supplied, canExecute loads it into the new
 * block entity and then tells the manipulator the area changed.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.helpers.BlockOption;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SetBlockCommand extends ImmediateOpCommand<Void> {

	private final int x;
	private final int y;
	private final int z;
	private Block block;
	private final int meta;
	private BlockOption option;
	
	public SetBlockCommand(int id, int meta, int x, int y, int z, BlockOption option) {
		
		// The lookup goes through the item first, so ids and names shared with an item resolve
		// through that item's block.
		Item item = HakkunUtil.getItemByNameOrId(Integer.toString(id));
		
		this.meta = meta;
		this.x = x;
		this.y = y;
		this.z = z;
		this.option = option;
		
		block = Block.func_149634_a(item);
		// If the item has no block it maps to air, so the same id is retried as a block id. A
		// block that exists only as a block, with no item, still resolves this way.
		if(block.equals(Blocks.field_150350_a)){
			block = HakkunUtil.getBlockByNameOrId(Integer.toString(id));
		}
	}

	public SetBlockCommand(String name, int meta, int x, int y, int z, BlockOption option) {
		
		Item item = HakkunUtil.getItemByNameOrId(name);
		
		this.meta = meta;
		this.x = x;
		this.y = y;
		this.z = z;
		this.option = option;
		
		block = Block.func_149634_a(item);
		if(block.equals(Blocks.field_150350_a)){
			block = HakkunUtil.getBlockByNameOrId(name);
		}
	}

	@Override
	protected Void canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {

		// The default facing is the manipulator's own facing. An option direction replaces it
		// below. If the direction cannot be converted, the exception is recorded and the default
		// facing is kept.
		EnumFacing facing = EnumFacing.func_176739_a(manipulator.getFacing().getName());
		if(option != null){
			if(option.getDirection() != null) {
				try {
					HakkunUtil.Direction direction = HakkunUtil.Direction.valueOf( option.getDirection().name() );
					facing = HakkunUtil.getFacing(direction, tileEntity);
				} catch (Exception e) {
					setException(e);
				}
			}
		}
        
		// The offsets are relative to the manipulator: y goes up, z goes along its facing and x
		// goes along the rotated facing. For example, (x=1, y=0, z=2) lands two blocks ahead and
		// one block to the side.
		BlockPos target = pos.func_177967_a(EnumFacing.UP, y).func_177967_a(manipulator.getFacingRaw(), z).func_177967_a(manipulator.getFacingRaw().func_176746_e(), x);
        if (world.func_175667_e(target)) {
        	
        	TileEntity existing = world.func_175625_s(target);
        	if(existing != null){
        		if(existing instanceof TileEntityManipulable){
        			// A manipulable block entity at the target is never replaced, so one
        			// manipulator cannot overwrite another.
        			return null;
        		}
        		
        		// The inventory is emptied before the block is swapped out, so its contents are
        		// not carried over.
        		if (existing instanceof IInventory) {
					((IInventory) existing).func_174888_l();
				}
        	}
        	
        	// A block that did not resolve falls back to air, so the command clears the spot.
        	IBlockState state = block != null ? block.func_176203_a(meta) : Blocks.field_150350_a.func_176223_P();
        	
        	// The facing is applied only when the state actually has the FACING property. Blocks
        	// without that property keep their default orientation.
        	if (state.func_177228_b().get(HakkunUtil.FACING) != null) {
        		state = state.func_177226_a((IProperty) HakkunUtil.FACING, facing);
        	}
        	
			// Flag 2 sends the change to clients. The rest of the code runs only if the world
			// reports that the block state was set.
			if (world.func_180501_a(target, state, 2)) {
				if(option != null){
					if(block != null && block.hasTileEntity(state)){
						TileEntity blockEntity = world.func_175625_s(target);
	    	    		// Without a data tag there is nothing to read into the block entity.
	    	    		if(blockEntity != null && option.getDataTag() != null){
							try {
								NBTTagCompound nbt = JsonToNBT.func_180713_a(option.getDataTag());
	    	    	    		// The tag's x, y and z are overwritten with the target position,
	    	    	    		// so the loaded data cannot move the block entity somewhere else.
	    	    	    		nbt.func_74768_a("x", target.func_177958_n());
	    	    	    		nbt.func_74768_a("y", target.func_177956_o());
	    	    	    		nbt.func_74768_a("z", target.func_177952_p());
	    		    			blockEntity.func_145839_a(nbt);
	    					} catch (NBTException e) {
	    						setException(e);
	    					}
	    	    		}
					}
				}
				// The manipulator is told about the changed position only after a successful
				// placement.
				manipulator.updateArea(target, true);
			}
        }
        return null;
    }
}
