/*
 * Captures a read-only snapshot of one world position for the IBlockState interface. The
 * constructor reads the block state, block type, numeric id, names, metadata, tile entity and any
 * text once, and each getter afterwards only returns the stored value. Later changes in the world
 * do not show up here, so a new adapter is needed to see them.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.interfaces.IBlock;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.WorldUtil;
import com.elletra.mc8x9.util.WorldUtil.BlockType;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.CommandBlockBaseLogic;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityCommandBlock;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockStateAdapter implements IBlockState
{
	private final int id;
	private final String name;
	private final String fullName;
	private final int meta;
	private final IBlockPos position;
	private final boolean isAir;
	private final boolean isLiquid;
	private final boolean isFlowingLiquid;
	private final boolean isBreakable;
	private final boolean isInventory;
	/**
	 * Never null once the constructor ends: it holds sign lines, a single command string or an
	 * empty array.
	 */
	private String[] text;
	private final IBlock block;

	public BlockStateAdapter(World world, BlockPos pos)
	{
		// Passing null makes the main constructor read the state at pos from the world itself.
		this(world, pos, null);
	}

	/**
	 * A caller that already holds a state can pass it in; when state is null, the state at pos is
	 * read from world.
	 */
	public BlockStateAdapter(World world, BlockPos pos, net.minecraft.block.state.IBlockState state)
	{
		if(state == null)
			state = world.func_180495_p(pos);
		
		Block block = state.func_177230_c();
		// Each flag below compares this one value against a different constant, so at most one of
		// isAir, isLiquid and isBreakable is true.
		BlockType type = WorldUtil.getBlockType(world, pos);
		id = Block.field_149771_c.func_148757_b(state.func_177230_c());
		name = HakkunUtil.getBlockName(world, pos, state);
		fullName = block.getRegistryName().toString();
		meta = block.func_176201_c(state);
		position = AdapterUtil.toBlockPos(pos);
		isAir = type == BlockType.AIR;
		isLiquid = type == BlockType.LIQUID;
		// Unlike isLiquid, this flag comes from comparing the block against two fixed block
		// constants rather than from the WorldUtil type.
		isFlowingLiquid = block.equals(Blocks.field_150358_i) || block.equals(Blocks.field_150356_k);
		isBreakable = type == BlockType.BREAKABLE;
		// Only a tile entity implementing Minecraft's IInventory counts, so a position with no
		// tile entity gives false.
		isInventory = world.func_175625_s(pos) instanceof net.minecraft.inventory.IInventory;
		this.block = new BlockAdapter(block);
		TileEntity tileentity = world.func_175625_s(pos);

		if(tileentity != null)
		{
			if (tileentity instanceof TileEntitySign)
			{
				TileEntitySign tileEntitySign = (TileEntitySign) tileentity;
				// The array gets one entry per element of field_145915_a, each converted with
				// func_150260_c.
				text = new String[tileEntitySign.field_145915_a.length];
				
				for (int i = 0; i < text.length; i++)
					text[i] = tileEntitySign.field_145915_a[i].func_150260_c();
			}
			else if (tileentity instanceof TileEntityCommandBlock)
			{
				TileEntityCommandBlock tileEntityCommandBlock = (TileEntityCommandBlock)tileentity;
				CommandBlockBaseLogic logic = tileEntityCommandBlock.func_145993_a();
				
				// When the logic is null, text is left unset and falls through to the empty array
				// below.
				if (logic != null)
					text = new String[] { logic.func_145753_i() };
			}
		}
		
		// Callers of getText never see null, even for blocks without a tile entity.
		if(text == null)
			text = new String[0];
	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getFullName()
	{
		return fullName;
	}

	@Override
	public int getMeta()
	{
		return meta;
	}

	@Override
	public boolean isAir()
	{
		return isAir;
	}

	@Override
	public boolean isLiquid()
	{
		return isLiquid;
	}

	@Override
	public boolean isFlowingLiquid()
	{
		return isFlowingLiquid;
	}

	@Override
	public boolean isBreakable()
	{
		return isBreakable;
	}

	@Override
	public IBlockPos getPosition()
	{
		return position;
	}

	@Override
	public boolean isInventory()
	{
		return isInventory;
	}

	@Override
	public String[] getText()
	{
		// Returns the stored array itself, so callers share it with this adapter.
		return text;
	}

	@Override
	public IBlock getBlock()
	{
		return block;
	}
}
