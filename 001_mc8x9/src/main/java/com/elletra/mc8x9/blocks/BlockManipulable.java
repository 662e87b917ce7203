/*
 * Block whose placement sets up a manipulator: it stores a facing on the new tile entity, makes
 * the placing player the owner, picks block and face colors from the item's saved tag or at
 * random, and posts a created event. Facing lives in the TileEntityManipulable at the position;
 * setFacing and rotateBlock change it there and then refresh the manipulator cache. The owner and
 * color steps run only when the tile entity found is a TileEntityHakkun.
 */
package com.elletra.mc8x9.blocks;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.EventFactory;
import com.elletra.mc8x9.manipulators.ManipulatorCache;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.Random;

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

public class BlockManipulable extends BlockContainer {

    public BlockManipulable(Material materialIn, MapColor color, String blockName) {
        super(materialIn, color);
        BlockBase.setBlockName(this, blockName);
    }

    @Override
    public void func_176206_d(World worldIn, BlockPos pos, IBlockState state) {
        super.func_176206_d(worldIn, pos, state);
        if (!worldIn.field_72995_K) {
        }
    }

    @Override
    public void func_180633_a(World worldIn, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
        // Facing is set first, for any kind of placer; the player-only work below comes after it.
        setFacing(worldIn, pos, placer.func_174811_aO().func_176734_d());
        
        if (placer instanceof EntityPlayer) {
            EntityPlayer entityPlayer = (EntityPlayer)placer;
            TileEntity tileEntity = getTileEntity(worldIn, pos);
            if (tileEntity != null && tileEntity instanceof TileEntityHakkun) {
                TileEntityHakkun entityHakkun = (TileEntityHakkun) tileEntity;
                // 設置したプレイヤーを所有者にする
                entityHakkun.setOwnerId(entityPlayer.func_110124_au());
                
                // An item carrying a tag restores the saved name, face color and block color; the
                // keys must match how they were written, including the HankkunName spelling.
                if (stack.func_77978_p() != null) {
                    String HankkunName = stack.func_77978_p().func_74779_i("HankkunName");
                    int color = stack.func_77978_p().func_74762_e("color");
                    int hakkunColor = stack.func_77978_p().func_74762_e("hakkunColor");
                    entityHakkun.setHakkunColor(EnumDyeColor.func_176764_b(hakkunColor));
                    entityHakkun.setCustomName(HankkunName);
                    worldIn.func_175656_a(pos, state.func_177226_a(BlockHakkun.COLOR, EnumDyeColor.func_176764_b(color)));
                } else {
                    // With no tag the colors are random: n is drawn from 0 to 16. When n is 1 the
                    // block stays white and the face gets a random dye color; any other n becomes
                    // the block color by meta, so n = 5 sets the dye whose meta is 5.
                    Random rand = new Random(System.currentTimeMillis());
                    int n = rand.nextInt(17);
                    EnumDyeColor color; 
                    if (n == 1) {
                    	EnumDyeColor faceColor = EnumDyeColor.values()[rand.nextInt(EnumDyeColor.values().length)];
                    	entityHakkun.setHakkunColor(faceColor);
                    	color = EnumDyeColor.WHITE; 
                    } else {
                    	color = EnumDyeColor.func_176764_b(n); 
                    }
                    worldIn.func_175656_a(pos, state.func_177226_a(BlockHakkun.COLOR, color));
                }
                    
                // The created event is posted only if the repository already knows a manipulator
                // at this position; otherwise nothing is sent.
                ManipulatorsRepository.get(pos).ifPresent(manipulator -> {
                    Main.EVENT_BUS.post(EventFactory.HakkunCreated(manipulator));
                });
                
            }
        }
    }
    
    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    public TileEntity createTileEntity(World worldIn, IBlockState state) {
        return new TileEntityManipulable();
    }

    public TileEntity func_149915_a(World worldIn, int meta) {
        return new TileEntityManipulable();
    }

    @Nullable
    public TileEntity getTileEntity(IBlockAccess world, BlockPos pos) {
        return world.func_175625_s(pos);
    }

    public EnumFacing getFacing(IBlockAccess world, BlockPos pos) {
        // The cast expects any tile entity here to be a TileEntityManipulable; with none present,
        // NORTH is returned.
        TileEntityManipulable tileEntity = (TileEntityManipulable)getTileEntity(world, pos);
        return (tileEntity != null) ? tileEntity.getFacing() : EnumFacing.NORTH;
    }

    public void setFacing(IBlockAccess world, BlockPos pos, EnumFacing facing) {
        TileEntityManipulable tileEntity = (TileEntityManipulable)getTileEntity(world, pos);
        if (tileEntity != null) {
            tileEntity.setFacing(facing);
        }
        // Runs even when no tile entity was found, so a manipulator known at pos still has its
        // cached position refreshed.
        ManipulatorsRepository.get(pos).ifPresent(m -> ManipulatorCache.updateManipulatorPos(m));
    }

    public boolean rotateBlock(World world, BlockPos pos, boolean ccw) {
        IBlockState oldState = world.func_180495_p(pos);
        EnumFacing facing = getFacing(world, pos);
        setFacing(world, pos, (ccw ? facing.func_176735_f() : facing.func_176746_e()));
        // Passes the old and current states with flag 3 to the world after the facing change,
        // though the block state may be the same since facing lives in the tile entity. Every call
        // returns true.
        world.func_184138_a(pos, oldState, world.func_180495_p(pos), 3);
        return true;
    }
}
