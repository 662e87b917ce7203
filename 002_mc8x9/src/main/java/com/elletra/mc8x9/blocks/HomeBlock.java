package com.elletra.mc8x9.blocks;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.database.HakkunHomeStorage;
import com.elletra.mc8x9.gui.GuiCommonProxy;
import com.elletra.mc8x9.tileentity.TileEntityHome;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * The block of a named home (TileEntityHome). Right-clicking it opens GuiHome to name it, which
 * stores the name in HakkunHomeStorage; /home goes there. Breaking it removes the stored home.
 */
public class HomeBlock extends Block {
    public HomeBlock() {
        super(Material.field_151576_e);
        this.func_149711_c(1.5F);             //採掘するのにかかる力
        this.func_149752_b(5.0F);             //耐久力
        BlockBase.setBlockName(this, "homeblock");
        func_149647_a(Main.creativeTab);
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntityHome();
    }

    @Override
    public boolean func_180639_a(World worldIn, BlockPos pos, IBlockState state, EntityPlayer playerIn, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        // The naming screen has no container, so it is opened on the client only; the name
        // reaches the server as a SetHomeMessage.
        if (worldIn.field_72995_K) {
            playerIn.openGui(Main.instance, GuiCommonProxy.GUI_HOME, worldIn, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        }
        return true;
    }

    @Override
    public void func_180663_b(World worldIn, BlockPos pos, IBlockState state) {
        if (!worldIn.field_72995_K) {
            HakkunHomeStorage.get().delHome(pos);
        }
        super.func_180663_b(worldIn, pos, state);
    }
}
