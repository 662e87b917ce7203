/*
 * Minecraft block whose facing is stored in a TileEntityManipulable, not in the block state. When
 * a player places it and the tile entity is a TileEntityHakkun, placement records the owner,
 * copies name and colours from the item's NBT, and posts a create event on Main.EVENT_BUS.
 * getFacing and setFacing are the only way the shown code reads or writes that facing. rotateBlock
 * combines them with a block update so the turn is announced to world listeners.
 */
package com.elletra.mc8x9.blocks;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.events.EventEntityUpdate;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import javax.annotation.Nullable;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockManipulatable extends BlockContainer {
	public BlockManipulatable(Material materialIn, MapColor color, String blockName) {
		super(materialIn, color);
		

		BlockBase.setBlockName(this, blockName);
	}
	
	public void func_176206_d(World worldIn, BlockPos pos, IBlockState state) {
		super.func_176206_d(worldIn, pos, state);
		
		if (!worldIn.field_72995_K) {
			
		}
	}
	
	/**
	 * Runs after the tile entity exists, so setFacing can reach it. Using the opposite of the
	 * placer's horizontal facing makes the block face the placer.
	 */
	public void func_180633_a(World worldIn, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
		setFacing(worldIn, pos, placer.func_174811_aO().func_176734_d());
		
		if (placer instanceof EntityPlayer) {
			EntityPlayer entityPlayer = (EntityPlayer) placer;
			TileEntity tileEntity = getTileEntity(worldIn, pos);
			
			if (tileEntity != null && tileEntity instanceof TileEntityHakkun) {
				TileEntityHakkun entityHakkun = (TileEntityHakkun) tileEntity;
				entityHakkun.setOwnerId(entityPlayer.func_110124_au());
				
				// Saved settings are restored only from items that carry an NBT compound. Missing
				// integer keys read as 0.
				if (stack.func_77978_p() != null) {
					String HankkunName = stack.func_77978_p().func_74779_i("HankkunName");
					int color = stack.func_77978_p().func_74762_e("color");
					int hakkunColor = stack.func_77978_p().func_74762_e("hakkunColor");
					entityHakkun.setHakkunColor(EnumDyeColor.func_176764_b(hakkunColor));
					entityHakkun.setCustomName(HankkunName);
					// Replaces the block state in the world with one whose COLOR property is the
					// saved dye. This is kept apart from the Hakkun colour stored in the tile
					// entity.
					worldIn.func_175656_a(pos, state.func_177226_a(BlockHakkun.COLOR, EnumDyeColor.func_176764_b(color)));
				}
				
				// Posted last, so the create event built from the tile entity already carries the
				// owner, name and colour set above.
				Main.EVENT_BUS.post(EventEntityUpdate.createCreateEvent(entityHakkun));
			}
		}
	}
	
	public boolean hasTileEntity(IBlockState state) {
		return true;
	}
	

	/**
	 * Both factory methods return a TileEntityManipulable, which is the type getFacing and
	 * setFacing cast to.
	 */
	public TileEntity createTileEntity(World worldIn, IBlockState state) {
		return new TileEntityManipulable();
	}
	

	public TileEntity func_149915_a(World worldIn, int meta) {
		return new TileEntityManipulable();
	}
	
	@Nullable
	public TileEntity getTileEntity(final IBlockAccess world, final BlockPos pos) {
	    return world.func_175625_s(pos);
	}
	
	public EnumFacing getFacing(IBlockAccess world, BlockPos pos) {
		// The tile entity at pos must be a TileEntityManipulable or absent. When it is absent,
		// NORTH is reported.
		TileEntityManipulable tileEntity = (TileEntityManipulable) getTileEntity(world, pos);
		return tileEntity != null ? tileEntity.getFacing() : EnumFacing.NORTH;
	}
	
	public void setFacing(IBlockAccess world, BlockPos pos, EnumFacing facing) {
		TileEntityManipulable tileEntity = (TileEntityManipulable) getTileEntity(world, pos);
		// With no tile entity the call does nothing, and the requested facing is not kept
		// anywhere.
		if (tileEntity != null) {
			tileEntity.setFacing(facing);
		}
	}
	
	public boolean rotateBlock(World world, BlockPos pos, boolean ccw) {
		IBlockState oldState = world.func_180495_p(pos);
		EnumFacing facing = getFacing(world, pos);
		// When ccw is true the facing turns counter-clockwise about the vertical axis, e.g. NORTH
		// to WEST. When false it turns clockwise, NORTH to EAST.
		setFacing(world, pos, ccw ? facing.func_176735_f() : facing.func_176746_e());
		// Facing is not part of the block state, so the old and new state can be the same. The
		// notification with flags 3 still tells world listeners the block at pos changed.
		world.func_184138_a(pos, oldState, world.func_180495_p(pos), 3);
		return true;
	}
}
