/*
 * A container block whose facing is held in a TileEntityManipulable at its position rather than in
 * the block state. On placement the facing is set first. If a player placed it and the tile entity
 * there is a TileEntityHakkun, the code records the owner, then sets the block's COLOR state and
 * the entity's name and colour either from the item's tag or at random. It then posts a creation
 * event asynchronously for any manipulator registered at that position. Each call to setFacing
 * also refreshes ManipulatorCache, so cached manipulator positions follow rotation and placement.
 */
package com.elletra.mc8x9.blocks;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.EventFactory;
import com.elletra.mc8x9.manipulators.ManipulatorCache;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.Random;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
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
import net.minecraftforge.common.property.ExtendedBlockState;
import net.minecraftforge.common.property.IUnlistedProperty;

public class BlockManipulable extends BlockContainer {
	
	/**
	 * The only listed property of the block state; createBlockState registers it next to an empty
	 * unlisted-property array.
	 */
	public static final PropertyBool HAS_BLOCK_MANIPULATOR = PropertyBool.func_177716_a("hasblockmanipulator");

	
	public BlockManipulable(Material materialIn, MapColor mapColorIn,String blockName) {
		super(materialIn, mapColorIn);
		BlockBase.setBlockName(this, blockName);
	}
	
    //ブロックステートを有効化
    @Nonnull
	public ExtendedBlockState createBlockState()
    {
            // Builds the extended state with HAS_BLOCK_MANIPULATOR as its single property and no
            // unlisted properties; func_180661_e returns this same construction.
            return new ExtendedBlockState(this, new IProperty[] {HAS_BLOCK_MANIPULATOR}, new IUnlistedProperty[0]);
    }
    
	public void func_176206_d(World worldIn, BlockPos pos, IBlockState state) {
		super.func_176206_d(worldIn, pos, state);
		if (worldIn.field_72995_K) {
			return;
		}
	}
	
	/**
	 * Facing is applied for every placer, not only players, and before any owner or colour work;
	 * setFacing also refreshes the manipulator position cache.
	 */
	public void func_180633_a(World worldIn, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
		// 設置したプレイヤーの方へ向ける
		this.setFacing(worldIn, pos, placer.func_174811_aO().func_176734_d());
        if (placer instanceof EntityPlayer){
            EntityPlayer entityPlayer = (EntityPlayer) placer;
            // Only a TileEntityHakkun receives owner, name and colour data; any other tile entity
            // at pos keeps just the facing set above.
            TileEntity tileEntity = this.getTileEntity(worldIn, pos);

            if(tileEntity != null && tileEntity instanceof TileEntityHakkun){
                TileEntityHakkun entityHakkun = (TileEntityHakkun) tileEntity;
                entityHakkun.setOwnerId(entityPlayer.func_110124_au());
                // An item with a tag restores a saved entity from the HankkunName, color and
                // hakkunColor keys, so the name and both colours come back as stored.
                if (stack.func_77978_p()!= null) {
                String HankkunName = stack.func_77978_p().func_74779_i("HankkunName");
                int color = stack.func_77978_p().func_74762_e("color");
                int hakkunColor = stack.func_77978_p().func_74762_e("hakkunColor");
                entityHakkun.setHakkunColor(EnumDyeColor.func_176764_b(hakkunColor));
                entityHakkun.setCustomName(HankkunName);
                // The block's COLOR comes from the tag's color value, kept separate from the
                // entity's own hakkunColor.
                worldIn.func_175656_a(pos, state.func_177226_a(BlockHakkun.COLOR, EnumDyeColor.func_176764_b(color)));
               } else {
            	// Without a tag the look is rolled: n is drawn from 0 to 16 inclusive, with the
            	// generator seeded from the current time.
            	Random rand = new Random(System.currentTimeMillis());
            	int n = rand.nextInt(17);
            	EnumDyeColor color;
            	// n equal to 1 picks a random face colour over all EnumDyeColor values and a WHITE
            	// block colour; any other n, e.g. 5, goes straight to the block colour and leaves
            	// the face colour unchanged.
            	if (n == 1) {
            	 //顔の色はこれでランダム
				EnumDyeColor faceColor = EnumDyeColor.values()[rand.nextInt(EnumDyeColor.values().length)];
            	entityHakkun.setHakkunColor(faceColor);
                color = EnumDyeColor.WHITE;
            	} else {
            	color = EnumDyeColor.func_176764_b(n);
            	}
            	// Replaces the state at pos with one carrying the chosen COLOR; this runs in both
            	// the rolled branches.
            	worldIn.func_175656_a(pos, state.func_177226_a(BlockHakkun.COLOR, color));
            }
                
                // ハッくんがつくられましたよイベントを発行
				ManipulatorsRepository.get(pos).ifPresent(manipulator -> {
					Main.postEventAsync(EventFactory.HakkunCreated(manipulator));
				});

            }
        }
        
    }

	/**
	 * Both tile entity factories below return a fresh TileEntityManipulable, the type that
	 * getFacing and setFacing cast to.
	 */
	public boolean hasTileEntity(IBlockState state) {
		return true;
	}
	
	public TileEntity createTileEntity(World worldIn, IBlockState state) {
		return new TileEntityManipulable();
	}
	
	public TileEntity func_149915_a(World worldIn, int meta) {
		return new TileEntityManipulable();
	}
	
	/**
	 * Plain lookup in the given world access; it can return null when nothing is stored at pos,
	 * which the callers check.
	 */
	@Nullable
	public TileEntity getTileEntity(IBlockAccess world, BlockPos pos) {
		return world.func_175625_s(pos);
	}
	
	/**
	 * Falls back to NORTH when no tile entity exists at pos, so callers always get a direction.
	 */
	public EnumFacing getFacing(IBlockAccess world, BlockPos pos) {
		TileEntityManipulable tileEntity = (TileEntityManipulable) this.getTileEntity(world, pos);
		return tileEntity != null ? tileEntity.getFacing() : EnumFacing.NORTH;
	}
	
	/**
	 * Updates the tile entity only when present, but refreshes the manipulator cache regardless,
	 * so a registered manipulator's cached position is recomputed even without a tile entity.
	 */
	public void setFacing(IBlockAccess world, BlockPos pos, EnumFacing facing) {
		TileEntityManipulable tileEntity = (TileEntityManipulable) this.getTileEntity(world, pos);
		if (tileEntity != null) {
			tileEntity.setFacing(facing);
		}
		
		// マニピュレータの位置キャッシュを更新
		ManipulatorsRepository.get(pos).ifPresent(m->{
			ManipulatorCache.updateManipulatorPos(m);
		});
	}	
		
	/**
	 * The state is read before the facing changes so the update call gets both the old and the
	 * current state; the facing moves one step in a direction chosen by ccw, and true is returned
	 * in every case.
	 */
	public boolean rotateBlock(World world, BlockPos pos, boolean ccw) {
        final IBlockState oldState = world.func_180495_p(pos);
        final EnumFacing facing = this.getFacing(world, pos);
		this.setFacing(world, pos, ccw ? facing.func_176735_f() : facing.func_176746_e());
        world.func_184138_a(pos, oldState, world.func_180495_p(pos), 3);
        return true;
    }
	
	// 拡張ブロックステートを返す
	@Nonnull
	public BlockStateContainer func_180661_e() {
		// Delegates to createBlockState so both entry points yield the same ExtendedBlockState.
		return createBlockState();
	}
}
