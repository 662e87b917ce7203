/*
 * Captures a snapshot of the block at one world position: the constructor reads the state, its
 * Block, the WorldUtil classification and any tile entity once, and every getter returns the
 * stored value, so later changes in the world are not seen.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.interfaces.IBlock;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.tileentity.CommandBlockBaseLogic;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityCommandBlock;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockStateAdapter implements IBlockState {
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
    private String[] text;
    private final IBlock block;

    public BlockStateAdapter(World world, BlockPos pos) {
        this(world, pos, null);
    }

    public BlockStateAdapter(World world, BlockPos pos, net.minecraft.block.state.IBlockState state) {
        // A caller that already holds the state can pass it to skip a second world read; null
        // means it is read from world at pos.
        if (state == null) {
            state = world.func_180495_p(pos);
        }
        Block  block = state.func_177230_c();

        // One classification drives isAir, isLiquid and isBreakable, so at most one of the three
        // is true.
        WorldUtil.BlockType type = WorldUtil.getBlockType(world, pos);

        this.id = Block.field_149771_c.func_148757_b(state.func_177230_c());
        this.name = HakkunUtil.getBlockName(world, pos);
        this.fullName = block.getRegistryName().toString();
        this.meta = block.func_176201_c(state);
        this.position = AdapterUtil.toBlockPos(pos);
        this.isAir = type == WorldUtil.BlockType.AIR;
        this.isLiquid = type == WorldUtil.BlockType.LIQUID;
        // Set by comparing against two fixed Blocks constants, independently of the WorldUtil
        // classification.
        this.isFlowingLiquid = block.equals(Blocks.field_150358_i) || block.equals(Blocks.field_150356_k);
        this.isBreakable = (type == WorldUtil.BlockType.BREAKABLE);
        // Tested against Minecraft's IInventory interface, not the project's interface of the same
        // name.
        this.isInventory = (world.func_175625_s(pos) instanceof IInventory);
        this.block = new BlockAdapter(block);

        TileEntity tileentity = world.func_175625_s(pos);

        // Signs give one string per element of field_145915_a; command blocks give a one-element
        // array holding the func_145753_i value; other tile entities give no text.
        if (tileentity!= null) {
            if(tileentity instanceof TileEntitySign) {
                TileEntitySign tileEntitySign = (TileEntitySign)tileentity;
                this.text = new String[tileEntitySign.field_145915_a.length];
                for (int i = 0; i < text.length; i++) {
                    text[i] = tileEntitySign.field_145915_a[i].func_150260_c();
                }
            } else if (tileentity instanceof TileEntityCommandBlock) {
                TileEntityCommandBlock tileEntityCommandBlock = (TileEntityCommandBlock)tileentity;
                CommandBlockBaseLogic logic = tileEntityCommandBlock.func_145993_a();
                // A null logic leaves text unset, which the fallback below turns into an empty
                // array.
                if (logic != null) {
                    this.text = new String[] {logic.func_145753_i()};
                }
            }
        }

        // Ensures getText never returns null, giving an empty array for blocks without text.
        if(this.text == null) {
            this.text = new String[0];
        }
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public int getMeta() {
        return meta;
    }

    @Override
    public boolean isAir() {
        return isAir;
    }

    @Override
    public boolean isLiquid() {
        return isLiquid;
    }

    @Override
    public boolean isFlowingLiquid() {
        return isFlowingLiquid;
    }

    @Override
    public boolean isBreakable() {
        return isBreakable;
    }

    @Override
    public IBlockPos getPosition() {
        return position;
    }

    @Override
    public boolean isInventory() {
        return isInventory;
    }

    @Override
    public String[] getText() {
        return text;
    }

    @Override
    public IBlock getBlock() {
        return block;
    }
}
